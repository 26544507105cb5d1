/*
 * A RecyclerView adapter that lists a question's answer options as text rows and marks a row
 * selected when its text is in the selected list. Rows report taps to a ClickListener with their
 * position and text. The adapter never changes the selection itself, so the caller updates the
 * lists through the setters and requests a redraw, because none of the setters notifies the view.
 */
package com.app.meta.usertag.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.ClickTracker;

import java.util.List;

public class UserTagQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    /**
     * Both lists are kept as the references given, and selection is matched by text, so two rows
     * with the same text are selected together.
     */
    public List<String> answerList;
    public List<String> selectedAnswerList;

    public ClickListener clickListener;

    public UserTagQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedAnswerList(List<String> selectedAnswerList) {
        this.selectedAnswerList = selectedAnswerList;
    }

    public final boolean isSelected(String answer) {
        return selectedAnswerList != null && selectedAnswerList.contains(answer);
    }

    @Override
    public int getItemCount() {
        return answerList != null ? answerList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        int position) {
        String answer = answerList.get(position);
        boolean selected = isSelected(answer);
        // Every row comes from onCreateViewHolder as an AnswerViewHolder, so this cast holds for
        // the single view type.
        AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
        answerViewHolder.setData(context, position, answer, selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AnswerViewHolder(
            inflater.inflate(R.layout.user_tag_sdk_viewholder_question, parent, false));
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        public final TextView answerText;

        private AnswerViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.textView_answer);
        }

        /**
         * The click listener is replaced on every bind and keeps the position from that bind.
         * clickListener is read at tap time, so it may be set after binding. setSelected drives
         * the row's selected-state look.
         */
        public void setData(Context context, int position, final String answer,
            boolean selected) {
            answerText.setText(answer);
            answerText.setSelected(selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    if (clickListener != null) {
                        clickListener.onClick(position, answer);
                    }
                }
            });
        }
    }

    public interface ClickListener {
        void onClick(int position, String answer);
    }
}
