/*
 * Builds the support page from fragment_support and fills two text views with HTML from string
 * resources, with links that respond to taps.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilanor.rocketagentapp.R;

/**
 * The support e-mail and the forgotten password page, as links.
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vg = inflater.inflate(R.layout.fragment_support, container, false);

        TextView email = vg.findViewById(R.id.text_support_email);
        email.setText(Html.fromHtml(getString(R.string.support_email)));
        // Without LinkMovementMethod, the links parsed by Html.fromHtml would look like links but
        // do nothing when tapped.
        email.setMovementMethod(LinkMovementMethod.getInstance());

        TextView forgot = vg.findViewById(R.id.text_support_forgot);
        forgot.setText(Html.fromHtml(getString(R.string.support_forgot_password)));
        forgot.setMovementMethod(LinkMovementMethod.getInstance());
        return vg;
    }
}
