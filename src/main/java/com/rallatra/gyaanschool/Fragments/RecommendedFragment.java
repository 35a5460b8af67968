/*
 * Shows up to ten questions for the stored standard, ordered by TIME, in a RecyclerView fed by the
 * shared question adapter. onCreateView wires the views, gives the adapter an empty list and calls
 * refresh. refresh sends a GraphQL query. Its callback either loads the returned list or, when
 * nothing is shown yet, swaps the list for a refresh button that sends the same request again.
 */
package com.rallatra.gyaanschool.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.CommonAdapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class RecommendedFragment extends Fragment {

    private RecyclerView recommendedRecyclerView;
    private Button refreshButton;
    private ArrayList<Question> dataList;
    private CommonAdapter<Question> adapter;

    public RecommendedFragment() {
        // Required empty public constructor
    }

    public static RecommendedFragment newInstance() {
        return new RecommendedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommended, container, false);

        recommendedRecyclerView = view.findViewById(R.id.recommendedRecyclerView);
        refreshButton = view.findViewById(R.id.refresh1);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The adapter starts empty, and refresh fills it once a response arrives.
        dataList = new ArrayList<>();
        adapter = new CommonAdapter<>(dataList, getActivity());

        recommendedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recommendedRecyclerView.setAdapter(adapter);

        // Runs on every view creation, so coming back to this fragment sends the request again.
        refresh();

        return view;
    }

    private void refresh() {
        try {
            String query = "{\n" +
                    "  latest:questions(orderBy:TIME,take:10,standardId:$standardId){\n" +
                    "    id\n" +
                    "    shortQuestion\n" +
                    "    videos{\n" +
                    "      youtubeUrl\n" +
                    "    }\n" +
                    "    chapter{\n" +
                    "      name\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
            // The $standardId placeholder is replaced as plain text, so the stored standard goes
            // into the query as a literal argument; for standard 9 it reads standardId:9.
            query = query.replace("$standardId", GsPreferenceManager.get(getContext()).getStandard() + "");
            // Tells the GraphQL helper which response key to read and which generic type to parse
            // it into; the key must match the alias latest in the query.
            Map<String, Type> dataClass = new Hashtable<>();
            dataClass.put("latest", new TypeToken<ArrayList<Question>>() {
            }.getType());

            GraphQl.getInstance(getActivity()).executeQuery(query, dataClass, true,
                    new GraphQlResponseHandler() {
                        @Override
                        public void onResponse(int statusCode, Map<String, Object> data, String message, boolean isCache) {
                            // A non-null result replaces the list and brings the list back in
                            // place of the refresh button.
                            if (data != null) {
                                dataList = (ArrayList<Question>) data.get("latest");
                                adapter.updateResults(dataList);
                                refreshButton.setVisibility(View.GONE);
                                recommendedRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // A null result flagged as cached changes nothing. Any other null
                                // result shows the refresh button only while the list is still
                                // empty, so questions already loaded stay visible after a failed
                                // refresh.
                                if (isCache) return;
                                if (adapter.getItemCount() == 0) {
                                    refreshButton.setVisibility(View.VISIBLE);
                                    recommendedRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
