/*
 * Holds one cue made of a prompt type, a scene name, text content and an integer weight, with
 * package-private fields and plain accessors.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

public class EmotionalCue implements Serializable {
	String promptType;
	String sceneName;
	String content;
	/**
	 * Defaults to 0 when never set; no ordering or range is enforced here.
	 */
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
