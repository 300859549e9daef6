/*
 * Builds a sectioned list into a LinearLayout: for each section index below getCount it appends a
 * header showing getTitle, then one inflated row per non-null item from getItem. Subclasses supply
 * the counts, titles and items. fill must run before addHeader or addRows, because it stores the
 * inflater they use. Each row shows a first and a second text and hides whichever view has nothing
 * to show.
 */
package ctrip.android.tour.vacationDetail.component;

import ctrip.android.tour.R;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class InstructDialogAdapter {
	private LayoutInflater inflater;

	public void fill(LinearLayout lay, LayoutInflater inflater) {
		// On a null argument nothing is added and the inflater stays unset.
		if ((lay == null) || (inflater == null)) {
			return;
		}

		this.inflater = inflater;
		for (int i = 0; i < getCount(); i++) {
			addHeader(i, lay);
			addRows(i, lay);
		}
	}

	public void addHeader(int index, LinearLayout parent) {
		// Inflating with a null parent drops the layout's root layout params, so addView applies
		// LinearLayout defaults.
		View header = inflater.inflate(R.layout.vacation_detail_instruct_header, null);
		((TextView) header.findViewById(R.id.instruct_header_text)).setText(getTitle(index));
		parent.addView(header);
	}

	public void addRows(int index, LinearLayout parent) {
		int count = getRowCount(index);
		for (int i = 0; i < count; i++) {
			InstructItem item = getItem(index, i);
			// Null items are skipped, so fewer rows than getRowCount may be added.
			if (item == null) {
				continue;
			}

			View row = inflater.inflate(R.layout.vacation_detail_instruct_row, null);

			TextView tvFirst = (TextView) row.findViewById(R.id.instruct_text_first);
			TextView tvSecond = (TextView) row.findViewById(R.id.instruct_text_second);

			if ((item.getFirstText() == null) || item.getFirstText().equals("")) {
				tvFirst.setVisibility(View.GONE);
			} else {
				tvFirst.setText(item.getFirstText());
			}
			if ((item.getSecondText() != null) && !item.getSecondText().equals("")) {
				tvSecond.setText(item.getSecondText());
				tvSecond.setVisibility(View.VISIBLE);
			}
			// Spanned text is applied after the plain second text, so it wins when both are
			// present.
			if (item.getSpannedText() != null) {
				tvSecond.setText(item.getSpannedText());
				tvSecond.setVisibility(View.VISIBLE);
			}
			// The second view is hidden only when there is neither spanned text nor non-empty
			// plain text.
			if ((item.getSpannedText() == null) && ((item.getSecondText() == null) || item.getSecondText().equals(""))) {
				tvSecond.setVisibility(View.GONE);
			}

			parent.addView(row);
		}
	}

	public abstract int getCount();

	public abstract String getTitle(int index);

	public abstract int getRowCount(int index);

	public abstract InstructItem getItem(int index, int r);

	/**
	 * Being a non-static inner class, an item can only be created through an adapter instance.
	 */
	public class InstructItem {
		private String firstText;
		private String secondText;
		private Spanned spannedText;

		public InstructItem(String firstText, String secondText) {
			this.firstText = firstText;
			this.secondText = secondText;
		}

		public String getFirstText() {
			return firstText;
		}

		public String getSecondText() {
			return secondText;
		}

		public Spanned getSpannedText() {
			return spannedText;
		}
	}
}
