/*
 * Builds a page for one TextModel. newInstance puts the model into the fragment's arguments, and
 * onCreateView reads it back and hands it to a new IntroductionPage, which becomes the fragment's
 * whole view.
 */
package ir.lanveto.amin_tools.pub.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.lanveto.amin_tools.pub.model.TextModel;
import ir.lanveto.amin_tools.pub.view.IntroductionPage;

/**
 * A page showing one TextModel (title, image and body) through IntroductionPage.
 */
public class IntroductionFragment extends Fragment {

    private static final String textModelKey = "text_model";

    public IntroductionFragment() {
        // Required empty public constructor
    }

    public static IntroductionFragment newInstance(TextModel textModel) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        // The model goes into the arguments bundle, not a field, so the page can be rebuilt when
        // the system re-creates the fragment.
        args.putSerializable(textModelKey, textModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntroductionPage introductionPage = new IntroductionPage(getActivity());
        // A fragment with no arguments passes a null model to the page.
        introductionPage.setData(getActivity(), getArguments() == null ? null
                : (TextModel) getArguments().getSerializable(textModelKey));
        return introductionPage;
    }
}
