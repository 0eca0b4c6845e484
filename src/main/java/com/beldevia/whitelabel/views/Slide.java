/*
 * A tutorial page fragment that shows one TutorialModel: its title, plus either HTML instructions
 * in a web view or an image loaded by URL. newInstance puts the model and the last-page flag into
 * both the fields and the arguments. onCreate refills the fields from the arguments when they are
 * empty, and onCreateView reads them to build the page. Only the last page shows a close button,
 * which opens the home screen and finishes the host activity.
 */
package com.beldevia.whitelabel.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.fragments.AppFragment;
import com.beldevia.whitelabel.models.TutorialModel;

import java.util.Locale;

public class Slide extends AppFragment {

    SimpleDraweeView mTutorialImage;

    TextView_ mTutorialText;

    WebView mInstructionText;

    private boolean isLast;

    private TutorialModel tutorial;

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public TutorialModel getTutorial() {
        return tutorial;
    }

    public void setTutorial(TutorialModel tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Fields are set directly and kept in the arguments too, which a fragment the system recreates
     * gets back in onCreate.
     */
    public static Slide newInstance(TutorialModel tutorial, boolean isLast) {
        Slide f = new Slide();
        f.setTutorial(tutorial);
        f.setLast(isLast);
        Bundle args = new Bundle();
        args.putSerializable("tutorial", tutorial);
        args.putBoolean("isLast", isLast);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tutorial is null here only for a fragment built without newInstance or one recreated
        // by the system; onCreateView needs it set.
        if (tutorial == null && getArguments() != null) {
            setTutorial((TutorialModel) getArguments().getSerializable("tutorial"));
            setLast(getArguments().getBoolean("isLast"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fresco has to be initialized before a layout that holds a drawee view is inflated.
        Fresco.initialize(getContext());
        View rootView = inflater.inflate(R.layout.tutorial_layout, container, false);
        ButterKnife.bind(rootView);

        RelativeLayout closeBtn = rootView.findViewById(R.id.close_btn);

        if(isLast)
        {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(view -> {
                        navigate(HomeActivity.class);
                        getActivity().finish();
                    }
            );
        }
        else
        {
            closeBtn.setVisibility(View.GONE);
        }

        mTutorialImage = rootView.findViewById(R.id.tutorial_image_iv);
        mTutorialText = rootView.findViewById(R.id.tutorial_text_tv);
        mInstructionText = rootView.findViewById(R.id.instruction_tv);

        if(tutorial.getInstruction())
        {
            mInstructionText.setVisibility(View.VISIBLE);
            mTutorialImage.setVisibility(View.GONE);

            if(tutorial.getInstructionText()!=null)
            {
                String html;
                String language = "en";
                // A locale language shorter than two letters makes substring throw; the catch then
                // keeps "en".
                try {
                    language = Locale.getDefault().getLanguage().substring(0, 2).toLowerCase();
                } catch (Exception ex) {

                }
                // For Arabic, the text is wrapped in an HTML page with dir="rtl" so the web view
                // lays it out right to left. Other languages load the text unchanged.
                if (language.equals("ar")) {
                    html = "<html dir=\"rtl\" lang=\"\"><body>"
                            + tutorial.getInstructionText()
                            + "</body></html>";

                }
                else
                {
                    html=tutorial.getInstructionText();
                }
                // A null base URL loads the HTML with no base for relative links.
                mInstructionText.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }
        else
        {
            mInstructionText.setVisibility(View.GONE);
            mTutorialImage.setVisibility(View.VISIBLE);


            // The image URL is the fixed media endpoint with the tutorial's image name appended.
            String mediaEndPoint = "https://media.example/fleets/tutorial/512x512/";
            String url = mediaEndPoint + tutorial.getImg();
            mTutorialImage.setImageURI(Uri.parse(url));

        }


        // The title is set in both branches.
        mTutorialText.setText(tutorial.getTitle());

        return rootView;
    }
}
