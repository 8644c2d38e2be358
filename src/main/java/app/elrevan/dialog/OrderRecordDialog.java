/*
 * Shows a DialogFragment without a title bar that hosts a ContactDigestFragment inside its own
 * layout and closes from a cancel icon. onCreate picks the style, onCreateView inflates the layout
 * and places the child fragment in R.id.fly_content, and onViewCreated wires the close icon.
 */
package app.elrevan.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.elrevan.analysis.ContactDigestFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 订单记录对话框
 */
@SuppressLint("ValidFragment")
public class OrderRecordDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.OMSMMCTRANSLUCENTDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elrevan_layout_dialog_order_record, container, false);

        // The child fragment manager ties ContactDigestFragment's lifecycle to this dialog;
        // replace removes any fragment already in the container, so each view creation ends with
        // one fresh instance.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        
        ContactDigestFragment contactDigestFragment = new ContactDigestFragment();
        ft.replace(R.id.fly_content, contactDigestFragment);
        ft.commit();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
