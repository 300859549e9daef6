/*
 * Shows instructions as a dialog: onCreateView inflates the panel layout, clears the window
 * background, wires the close view to dismiss, and has the assigned InstructDialogAdapter append
 * its headers and rows into the body container. initDialogFragment and setInstructDialogAdapter
 * must both be called before the view is created. If either the adapter or the stored inflater is
 * missing, the body is left as inflated.
 */
package ctrip.android.tour.vacationDetail.component;

import ctrip.android.tour.R;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InstructDialogFragment extends DialogFragment {
    private Context context;
    private InstructDialogAdapter instructAdapter;
    private LayoutInflater inflater;

    public InstructDialogAdapter getInstructDialogAdapter() {
        return instructAdapter;
    }

    public void setInstructDialogAdapter(InstructDialogAdapter adapter) {
        instructAdapter = adapter;
    }

    public void initDialogFragment(Context context) {
        this.context = context;
        // This stored inflater, not the one onCreateView receives, is the one handed to the
        // adapter.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it is
        // done in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.TextAppearance_Theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vacation_detail_product_desc_dialog, null);
        // With the window background transparent, only what the inflated layout draws is visible.
        applyTransparentBackground();
        bindViews(view);

        return view;
    }

    private void applyTransparentBackground() {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindViews(View view) {
        bindCloseButton(view);
        fillContent(view);
    }

    private void bindCloseButton(View view) {
        view.findViewById(R.id.instruct_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void fillContent(View view) {
        LinearLayout containerBody = (LinearLayout) view.findViewById(R.id.instruct_field);
        if ((instructAdapter == null) || (inflater == null)) {
            return;
        }

        // Any children the layout already holds are cleared before the adapter appends, so the
        // body holds only adapter content.
        containerBody.removeAllViews();
        instructAdapter.fill(containerBody, inflater);
    }
}
