/*
 * Base fragment that caches its host, cast to AAxx_BasicActivity, in onCreate. getAct falls back
 * to getActivity when it is called before onCreate, and the cast throws for any other host type.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import kr.or.su.everydaybible.ui.AAxx_BasicActivity;

public class PFragment extends Fragment {
    protected int mCommRetryCount = 0;
    private AAxx_BasicActivity act;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        act = (AAxx_BasicActivity)getActivity();
    }

    public AAxx_BasicActivity getAct() {
        if(act == null){
            return (AAxx_BasicActivity)getActivity();
        }
        return act;
    }

}
