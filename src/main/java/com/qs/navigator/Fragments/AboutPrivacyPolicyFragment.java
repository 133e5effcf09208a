/*
 * Shows the privacy policy, an HTML string resource rendered as styled text with clickable links,
 * and sets the activity title to the second entry of about_items.
 */
package com.qs.navigator.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs.navigator.R;

public class AboutPrivacyPolicyFragment extends Fragment {

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_privacy_policy, null);
        
        //change title
        getActivity().setTitle(getResources().getStringArray(R.array.about_items)[1]);
        
        TextView tViewTermsText = (TextView)view.findViewById(R.id.textViewAboutPrivacyPolicy);
        tViewTermsText.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        // Without LinkMovementMethod, the links produced by Html.fromHtml would be drawn but would
        // not respond to taps.
        tViewTermsText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
