/*
 * Month picker for the yearly reading table. Twelve buttons share one listener, which maps the
 * pressed button's id to a month from 1 to 12 and opens BA05_1_MonthBibleSelect with that number
 * as the MONTH extra. The table is inflated in initActivity rather than in onResume.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.view.View;

import kr.or.su.everydaybible.R;

public class BA05_YearsReadTable extends AAxx_BasicActivity {
	@Override
	public void initActivity() {
		View ba05 = getLayoutInflater().inflate(R.layout.ba05_years_read_table, null);
		// The table is added without clearing the container first, unlike the screens that rebuild
		// themselves in onResume.
		mAAxxContentsParentV.addView(ba05);

		// All twelve buttons share one listener, which tells them apart by view id.
		ba05.findViewById(R.id.ba05_to_JanbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_FebbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_MarbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_AprbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_MaybibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_JunbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_JulbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_AugbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_SepbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_OctbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_NovbibltBt).setOnClickListener(mMonthBibleClickListener);
		ba05.findViewById(R.id.ba05_to_DecbibltBt).setOnClickListener(mMonthBibleClickListener);
	}
	private View.OnClickListener mMonthBibleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), BA05_1_MonthBibleSelect.class);
			// An id missing from this switch leaves MONTH unset, and the month screen then falls
			// back to its default of 1.
			switch (v.getId()) {
			case R.id.ba05_to_JanbibltBt:
				intent.putExtra("MONTH", 1);
				break;
			case R.id.ba05_to_FebbibltBt:
				intent.putExtra("MONTH", 2);
				break;
			case R.id.ba05_to_MarbibltBt:
				intent.putExtra("MONTH", 3);
				break;
			case R.id.ba05_to_AprbibltBt:
				intent.putExtra("MONTH", 4);
				break;
			case R.id.ba05_to_MaybibltBt:
				intent.putExtra("MONTH", 5);
				break;
			case R.id.ba05_to_JunbibltBt:
				intent.putExtra("MONTH", 6);
				break;
			case R.id.ba05_to_JulbibltBt:
				intent.putExtra("MONTH", 7);
				break;
			case R.id.ba05_to_AugbibltBt:
				intent.putExtra("MONTH", 8);
				break;
			case R.id.ba05_to_SepbibltBt:
				intent.putExtra("MONTH", 9);
				break;
			case R.id.ba05_to_OctbibltBt:
				intent.putExtra("MONTH", 10);
				break;
			case R.id.ba05_to_NovbibltBt:
				intent.putExtra("MONTH", 11);
				break;
			case R.id.ba05_to_DecbibltBt:
				intent.putExtra("MONTH", 12);
				break;
			}
			
			// The month screen is started on top of this one, so Back returns to the table.
			startActivity(intent);
		}
	};
}
