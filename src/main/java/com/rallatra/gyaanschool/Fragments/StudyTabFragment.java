/*
 * Builds the study tab: a grid of up to six subjects for the stored standard, a list of recently
 * opened questions, and a notice board kept in step with a Firebase node. onCreateView wires the
 * adapters and click listeners, attaches the notice listener (onDestroyView removes it) and starts
 * loadSubjects. The recent-question request is started only from the subject callback, so it comes
 * after the subject response. The last recent-question query that returned results is saved in
 * preferences, so it can be shown first and then replaced by a fresh query built from the current
 * recent list.
 */
package com.rallatra.gyaanschool.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.CommonAdapter;
import com.rallatra.gyaanschool.custom.ExpandableHeightGridView;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.graphql.Standard;
import com.rallatra.gyaanschool.graphql.Subject;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;
import com.rallatra.gyaanschool.question.RecentQuestions;
import com.rallatra.gyaanschool.standard.AllSubjectsActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StudyTabFragment extends Fragment {

    private ExpandableHeightGridView gridView;
    private RecyclerView recyclerView, noticeRecyclerView;
    private LinearLayout continueLinearLayout, noticeBoardLinearLayout;
    private MaterialButton shareButton, allSubjectButton;
    private ContentLoadingProgressBar loadingProgressBar;
    private TextView standardTextView;

    private CommonAdapter<Question> adapter;
    private SubjectAdapter subjectAdapter;
    private NoticeAdapter noticeAdapter;

    /**
     * Owned by this fragment and shared with noticeAdapter until a database list replaces the
     * adapter's reference.
     */
    private ArrayList<String> notices = new ArrayList<>();

    /**
     * Reads the noticeBoard node on each change. A missing node changes nothing, a hidden board
     * collapses the section, and a visible board shows it, swapping in the stored list only when
     * that list has entries so the default notice stays otherwise.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            @SuppressWarnings("ConstantConditions")
            NoticeBoard noticeBoard = snapshot.getValue(NoticeBoard.class);
            if (noticeBoard == null) return;
            if (noticeBoard.isVisible) {
                if (noticeBoard.list.size() > 0)
                    noticeAdapter.updateChange(noticeBoard.list);
                // A visible board is shown even when its list is empty, and then it keeps whatever
                // the adapter already holds.
                noticeBoardLinearLayout.setVisibility(View.VISIBLE);
            } else {
                noticeBoardLinearLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {

        }
    };

    public StudyTabFragment() {
        // Required empty public constructor
    }

    public static StudyTabFragment newInstance() {
        return new StudyTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_study_tab, container, false);

        // Must run first, because every view field used below is set there.
        mapToXml(view);

        gridView.setExpanded(true);
        // Starts with no subjects; loadSubjects fills the grid when its response arrives.
        subjectAdapter = new SubjectAdapter(getActivity(), new Subject[]{});
        gridView.setAdapter(subjectAdapter);

        ArrayList<Question> questions = new ArrayList<>();
        adapter = new CommonAdapter<>(questions, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // This default notice is shown until the database supplies a non-empty list. The field
        // outlives the view, so a view created again starts from it alone.
        notices.clear();
        notices.add("Join our telegram group for discussions, suggestion, polls and update on new changes.");
        noticeAdapter = new NoticeAdapter(getActivity(), notices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        noticeRecyclerView.setLayoutManager(layoutManager);
        noticeRecyclerView.setAdapter(noticeAdapter);

        shareButton.setOnClickListener(shareClickListener);
        allSubjectButton.setOnClickListener(allSubjectListener);

        // Persistence can only be turned on before the database instance is first used, so on
        // later view creations the call throws and the empty catch lets setup go on.
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        try {
            firebaseDatabase.setPersistenceEnabled(true);
        } catch (Exception ignored) {
        }
        DatabaseReference noticeBoard = firebaseDatabase.getReference("noticeBoard");
        // Firebase calls the listener with the node's current value and again on each change,
        // until onDestroyView removes it.
        noticeBoard.addValueEventListener(valueEventListener);

        // The subject callback also starts the recent-question load, so the subject request comes
        // first.
        loadSubjects();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener added in onCreateView goes with the view, so it never updates a destroyed
        // one.
        FirebaseDatabase.getInstance().getReference("noticeBoard").removeEventListener(valueEventListener);
        super.onDestroyView();
    }

    private void mapToXml(View view) {
        gridView = view.findViewById(R.id.gridView0);
        recyclerView = view.findViewById(R.id.recentRecyclerView);
        standardTextView = view.findViewById(R.id.standardTextView);
        continueLinearLayout = view.findViewById(R.id.continueLinearLayout);
        shareButton = view.findViewById(R.id.shareButton);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        noticeRecyclerView = view.findViewById(R.id.noticeRecyclerView);
        noticeBoardLinearLayout = view.findViewById(R.id.noticeBoardLinearLayout);
        allSubjectButton = view.findViewById(R.id.allSubjectButton);
    }

    /**
     * Builds a query for the last five ids in the stored recent list, in reverse order, and sends
     * it once with no follow-up request.
     */
    private void loadRecentQuestions() {
        RecentQuestions recentQuestions = RecentQuestions.helper(getContext());
        ArrayList<Integer> recentQ = recentQuestions.getAll();
        // With no recent questions no request is sent, and the continue section keeps its current
        // visibility.
        if (recentQ.size() == 0) return;
        // Takes at most the last five entries: with seven ids, from is 2 and the sublist holds
        // entries 2 to 6; with three ids, from is 0 and all are kept.
        int from = (recentQ.size() < 5) ? 0 : recentQ.size() - 5;
        List<Integer> subList = recentQ.subList(from, recentQ.size());
        // Reversing the sublist view also reorders that range of the list returned by getAll, so
        // the last stored id comes first; for example, [4, 8, 15] becomes [15, 8, 4].
        Collections.reverse(subList);

        // Gson writes the id list as a JSON array, which is the literal form the ids argument
        // takes; for example, ids: [15,8,4].
        String query = "{\n" +
                "  questions(ids: " + new Gson().toJson(subList) + ") {\n" +
                "    id\n" +
                "    shortQuestion\n" +
                "    videos {\n" +
                "      youtubeUrl\n" +
                "    }\n" +
                "    chapter {\n" +
                "      name\n" +
                "    }\n" +
                "  }\n" +
                "}\n";
        loadRecentQuestions(query, false);
    }

    /**
     * Sends the given query. With recall set, the callback then builds a fresh query from the
     * current recent list and sends it without recall, so the chain stops after two requests.
     */
    private void loadRecentQuestions(String query, final boolean recall) {
        Map<String, Type> dataClass = new Hashtable<>();
        dataClass.put("questions", new TypeToken<ArrayList<Question>>() {
        }.getType());
        try {
            GraphQl.getInstance(getActivity()).executeQuery(query, dataClass,
                    true, new GraphQlResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, Map<String, Object> data, String message, boolean cacheData) {
                            if (data != null) {
                                @SuppressWarnings("unchecked") ArrayList<Question> questions = (ArrayList<Question>) data.get("questions");
                                // Only a non-empty result is shown, and its query is saved as the
                                // one to replay next time. An empty result hides the continue
                                // section, and a null one leaves the section as it is.
                                if (questions != null && questions.size() > 0) {
                                    continueLinearLayout.setVisibility(View.VISIBLE);
                                    adapter.updateResults(questions);
                                    GsPreferenceManager.get(getActivity()).set(PreferenceFor.PreviousRecent, query);
                                } else {
                                    continueLinearLayout.setVisibility(View.GONE);
                                }
                            }
                            // Runs whether or not the saved query returned data, so an outdated
                            // saved query still gives way to the current recent list.
                            if (recall) {
                                loadRecentQuestions();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system share chooser with a plain-text message that holds the app's store listing
     * link.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String body = "https://play.google.com/store/apps/details?id=com.rallatra.gyaanschool";
            String sub = "Sharing App";
            myIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
            myIntent.putExtra(Intent.EXTRA_TEXT, body);
            // Throws if the fragment has no activity when the button is clicked.
            Objects.requireNonNull(getActivity()).startActivity(Intent.createChooser(myIntent, "Share App"));
        }
    };

    /**
     * Fetches the stored standard's name and subjects. On success it fills the header and the
     * grid, then loads recent questions, replaying the saved query first if there is one.
     */
    private void loadSubjects() {
        String query = "{\n" +
                "  standard(id: $id) {\n" +
                "    name\n" +
                "    subjects {\n" +
                "      name\n" +
                "      id\n" +
                "    }\n" +
                "  }\n" +
                "}";
        // $id is replaced as plain text with the stored standard; for standard 10 it reads
        // standard(id: 10).
        query = query.replace("$id", "" + GsPreferenceManager.get(getActivity()).getStandard());
        Map<String, Type> dataClass = new Hashtable<>();
        // The key standard must match the query's root field for the helper to parse it as a
        // Standard.
        dataClass.put("standard", new TypeToken<Standard>() {
        }.getType());
        try {
            GraphQl.getInstance(getActivity()).executeQuery(query, dataClass, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> data, String message, boolean cacheData) {
                    if (data != null) {
                        Standard standard = (Standard) data.get("standard");
                        if (standard != null) {
                            // For a standard named 10, the header reads Standard: 10.
                            standardTextView.setText(String.format("Standard: %s", standard.name));
                            // Caps the grid at six subjects: a standard with nine subjects shows
                            // its first six, and one with four shows all four.
                            int len = Math.min(standard.subjects.size(), 6);
                            Subject[] subjects = new Subject[len];
                            for (int i = 0; i < len; i++) {
                                subjects[i] = standard.subjects.get(i);
                            }
                            subjectAdapter.updateResults(subjects);
                            standardTextView.setVisibility(View.VISIBLE);
                            // The progress bar is hidden only once a standard arrives, so it keeps
                            // showing during a retry.
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                        // Runs for any non-null data, even when standard is null. An empty saved
                        // query means no recent query has returned results yet, so only the fresh
                        // query is sent; otherwise the saved one is replayed and then followed by
                        // a fresh one.
                        String query = GsPreferenceManager.get(getActivity()).get(PreferenceFor.PreviousRecent, "");
                        if (query.isEmpty()) {
                            loadRecentQuestions();
                        } else {
                            loadRecentQuestions(query, true);
                        }
                    } else {
                        // A null result flagged as cached is ignored. Otherwise a dialog lets the
                        // user close the activity or retry the whole subject load.
                        if (cacheData) return;
                        // Any failure while building or showing the dialog is dropped, and the
                        // screen stays as it was.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error occurred");
                            builder.setMessage("Unable to connect");
                            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            });
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadSubjects();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener allSubjectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Throws if the fragment has no activity when the button is clicked.
            Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), AllSubjectsActivity.class));
        }
    };
}
