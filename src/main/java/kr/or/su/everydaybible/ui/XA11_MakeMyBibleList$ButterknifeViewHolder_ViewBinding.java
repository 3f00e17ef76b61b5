/*
 * Butter Knife binding for ButterknifeViewHolder. The constructor finds the date text view and the
 * recycler view by id inside the source view and stores them in the target's fields. unbind nulls
 * both fields and drops the target, so a second unbind throws.
 */
package kr.or.su.everydaybible.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class XA11_MakeMyBibleList$ButterknifeViewHolder_ViewBinding implements Unbinder {
    private XA11_MakeMyBibleList.ButterknifeViewHolder target;

    public XA11_MakeMyBibleList$ButterknifeViewHolder_ViewBinding(XA11_MakeMyBibleList.ButterknifeViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type. The
        // quoted field name is used in that error.
        target.make_my_bible_start_end_date_textview = Utils.findRequiredViewAsType(source, R.id.make_my_bible_start_end_date_textview, "field 'make_my_bible_start_end_date_textview'", TextView.class);
        target.my_bible_recylerview = Utils.findRequiredViewAsType(source, R.id.my_bible_recylerview, "field 'my_bible_recylerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        XA11_MakeMyBibleList.ButterknifeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.make_my_bible_start_end_date_textview = null;
        target.my_bible_recylerview = null;
    }
}
