/*
 * Builds the learning screen and wires its three tiles and two footer icons to navigation inside
 * the content_home_acivity container. The discussions tile first goes through checkForProfile,
 * which reads the logged-in User. If that user has no usable speciality it opens
 * EditProfileActivity; otherwise it swaps in DiscussionListFragment. The chat and diff-diagnosis
 * tiles swap in their fragments directly and push a back stack entry, while the footer icons swap
 * without one. The context field set in onCreateView is shared by the click handlers and the
 * footer setup.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LearningFragment extends Fragment {
    /**
     * Assigned from getActivity in onCreateView and read later by the click handlers and
     * inializeFooter; it is null until onCreateView runs.
     */
    Context context;
    TextView homeIcon, contactIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learning, container, false);
        // Must be set before inializeFooter is called below, because that method reads it to load
        // the icon typeface.
        context = getActivity();

        LinearLayout discussions_layout = rootView.findViewById(R.id.discussions_layout);
        LinearLayout chat_layout = rootView.findViewById(R.id.chat_layout);
        LinearLayout diff_diagnosis_layout = rootView.findViewById(R.id.diff_diagnosis_layout);

        // This tile does not navigate directly: checkForProfile picks either the profile editor or
        // the discussion list.
        discussions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForProfile(context);

            }
        });

        chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Pushing a back stack entry lets Back return to this screen; the name only labels
                // the entry.
                transaction.addToBackStack("chat");
                transaction.replace(R.id.content_home_acivity, onlineMembersFragment);
                transaction.commit();

            }
        });

        diff_diagnosis_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveLearningFragment liveLearningFragment = new LiveLearningFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack("yout");
                transaction.replace(R.id.content_home_acivity, liveLearningFragment);
                transaction.commit();

            }
        });

        // Runs after context is assigned and after the tiles are wired, since the footer lives in
        // the same inflated view.
        inializeFooter(rootView);


        return rootView;
    }

    /**
     * A speciality of null, "" or "-1" counts as unset. For example, a user whose speciality is
     * "-1" is sent to EditProfileActivity with registered = 0 and the user object attached. A user
     * with any other speciality gets DiscussionListFragment pushed onto the back stack under
     * "post".
     */
    private void checkForProfile(Context context) {
        SplashActivity splashActivity = new SplashActivity();
        User logedUser = splashActivity.getLogedInID(context);

        // The null test comes first so the equals calls cannot throw on a missing speciality.
        if (logedUser.getSpeciality() == null || logedUser.getSpeciality().equals("") || logedUser.getSpeciality().equals("-1")) {

            Intent intent = new Intent(context, EditProfileActivity.class);
            // CLEAR_TOP drops any activities above an existing EditProfileActivity in the task, so
            // the editor comes to the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("registered", 0);
            intent.putExtra("type", logedUser.getUserType());
            intent.putExtra("object", logedUser);
            startActivity(intent);

        } else {

            DiscussionListFragment discussionListFragment = new DiscussionListFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_home_acivity, discussionListFragment);
            transaction.addToBackStack("post");
            transaction.commit();

        }

    }

    /**
     * Loads the font-awesome typeface so the two footer TextViews draw icon glyphs, then makes
     * each icon replace the content with its fragment.
     */
    private void inializeFooter(View rootView) {
        homeIcon = rootView.findViewById(R.id.home_icon_footer_view);
        contactIcon = rootView.findViewById(R.id.contact_icon_footer_view);


        Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        homeIcon.setTypeface(iconFont);
        contactIcon.setTypeface(iconFont);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment mainFragment = new MainFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // No back stack entry is added here, unlike the tiles, so Back does not undo this
                // switch as a step of its own.
                transaction.replace(R.id.content_home_acivity, mainFragment);
                transaction.commit();

            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactFragment contactFragment = new ContactFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, contactFragment);
                transaction.commit();

            }
        });
    }


}
