/*
 * Holds one emotional cue as a serializable bean: a prompt type, scene name, content text and an
 * integer weight, each read and written through plain getters and setters, with no checks or
 * defaults beyond Java's own.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class EmotionalCue implements Serializable{
	String promptType;
	String sceneName;
	String content;
	int weight;

	public String getPromptType() {
		return promptType;
	}

	public void setPromptType(String promptType) {
		this.promptType = promptType;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
