package kr.or.su.everydaybible.ui.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year-only picker. On confirm it calls the listener's onDateSet(null, year, 0, 1); only the year
 * means anything.
 */
public class YearPickerDialog extends DialogFragment {

	private static final int MIN_YEAR = 2014;

	private DatePickerDialog.OnDateSetListener mListener;

	/**
	 * Used by the FragmentManager when it re-creates the dialog; such a dialog reports to no one.
	 */
	public YearPickerDialog() {
	}

	public YearPickerDialog(DatePickerDialog.OnDateSetListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final NumberPicker yearPicker = new NumberPicker(getActivity());
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(Math.max(MIN_YEAR, thisYear + 1));
		yearPicker.setValue(Math.max(MIN_YEAR, thisYear));
		yearPicker.setWrapSelectorWheel(false);

		return new AlertDialog.Builder(getActivity())
				.setView(yearPicker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) mListener.onDateSet(null, yearPicker.getValue(), 0, 1);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
