/*
 * Extends the base activity with an empty setup step, adding no content.
 */
package kr.or.su.everydaybible.ui;

public class EA04_BranchMap extends AAxx_BasicActivity {

	@Override
	public void initActivity() {
	}

}
