/*
 * Builds one list screen whose adapter shares the selected-answers list, swaps its content per
 * question in showQuestion, and on each next tap records the answer in answer(), which then either
 * shows the routed question or reports both JSON objects. setQuestionList and setListener must be
 * called before the dialog is shown, since onCreate reads the list.
 */
package com.app.meta.usertag.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.usertag.sdk.R;
import com.app.meta.usertag.sdk.UserTagConfig;
import com.app.meta.usertag.sdk.UserTagInfo;
import com.app.meta.usertag.sdk.UserTagQuestionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the questions of a UserTagConfig one at a time, from the first one, following each question's "next" by the
 * answer. Answers are kept under the question tag: the UserTagInfo keys go to the UserTagInfo, any other tag to the
 * custom JSON; both go to the listener when the last question is answered.
 */
public class UserTagQuestionDialog extends Dialog {

    public interface FinishListener {
        void onFinish(@NonNull UserTagInfo info, @NonNull JSONObject customJson);
    }

    /**
     * Tags stored in infoJson for UserTagInfo.fromJson; any other tag goes to customJson.
     */
    private static final List<String> INFO_KEYS = Arrays.asList("gender", "age_stage", "hobby", "game_duration",
            "free_time2", "iap_habit", "no_iap_reason");

    /**
     * Must hold at least one question by onCreate, which starts from index 0.
     */
    private List<UserTagConfig.Question> questionList = new ArrayList<>();
    private FinishListener listener;
    private final JSONObject infoJson = new JSONObject();
    private final JSONObject customJson = new JSONObject();
    /**
     * The same list object is given to the adapter, so its changes show there after
     * notifyDataSetChanged.
     */
    private final List<String> selected = new ArrayList<>();
    private UserTagConfig.Question question;
    private UserTagQuestionAdapter adapter;
    private TextView titleView;
    private TextView nextView;

    public UserTagQuestionDialog(Activity activity) {
        super(activity);
    }

    public UserTagQuestionDialog setQuestionList(List<UserTagConfig.Question> questionList) {
        this.questionList = questionList;
        return this;
    }

    public UserTagQuestionDialog setListener(FinishListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_tag_sdk_dialog_question);
        titleView = findViewById(R.id.textView_title);
        nextView = findViewById(R.id.textView_next);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserTagQuestionAdapter(getContext());
        adapter.setSelectedAnswerList(selected);
        adapter.setClickListener((position, answer) -> {
            // Multi-select toggles: remove returns false for an answer not yet picked, which is
            // then added; single-select replaces the pick.
            if (question.isMultiSelectType()) {
                if (!selected.remove(answer)) {
                    selected.add(answer);
                }
            } else {
                selected.clear();
                selected.add(answer);
            }
            adapter.notifyDataSetChanged();
            // Next stays disabled until something is picked.
            nextView.setEnabled(!selected.isEmpty());
        });
        recyclerView.setAdapter(adapter);
        nextView.setOnClickListener(v -> answer());
        showQuestion(questionList.get(0));
    }

    private void showQuestion(UserTagConfig.Question question) {
        this.question = question;
        // Cleared for each question, so no pick carries over and next starts disabled.
        selected.clear();
        titleView.setText(question.getTitle());
        adapter.setAnswerList(question.getContent());
        adapter.notifyDataSetChanged();
        nextView.setEnabled(false);
        nextView.setText(question.hasNextQuestion() ? R.string.user_tag_sdk_next : R.string.user_tag_sdk_done);
    }

    /** Stores the picked answers (the answer values at the picked options' places) and moves on. */
    private void answer() {
        List<String> values = new ArrayList<>();
        for (String option : selected) {
            // Maps the option text to the answer value at the same index; if the answer list is
            // shorter, the option text itself is kept: options A, B, C with values 1, 2 and a pick
            // of C give index 2, so C is stored.
            int index = question.getContent().indexOf(option);
            values.add(index < question.getAnswer().size() ? question.getAnswer().get(index) : option);
        }
        // Picks mapped to 1 and 2 give "1,2", used both as the stored string and to route to the
        // next question.
        String answerStr = TextUtils.join(",", values);
        String tag = question.getTag();
        try {
            if (INFO_KEYS.contains(tag)) {
                // hobby is always stored as an array, even from a single pick; the other info tags
                // as the joined string.
                infoJson.put(tag, tag.equals("hobby") ? new JSONArray(values) : answerStr);
            } else {
                // Custom tags keep an array only for multi-select questions.
                customJson.put(tag, question.isMultiSelectType() ? new JSONArray(values) : answerStr);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the flow still moves on.
            e.printStackTrace();
        }
        if (question.hasNextQuestion()) {
            // The first question whose tag matches is shown; with no next question or no match,
            // the answers are reported instead.
            String nextTag = question.getNextQuestionTag(answerStr);
            for (UserTagConfig.Question next : questionList) {
                if (nextTag.equals(next.getTag())) {
                    showQuestion(next);
                    return;
                }
            }
        }
        if (listener != null) {
            // With no listener set, the collected answers are not reported.
            listener.onFinish(UserTagInfo.fromJson(infoJson), customJson);
        }
    }
}
