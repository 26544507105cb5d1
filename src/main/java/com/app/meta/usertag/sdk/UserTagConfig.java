/*
 * Holds the user tag settings, mapped by Gson from snake_case keys: a master switch, the entry
 * points where questions may appear, and the question list. Each Question carries its answer
 * options and a next object that maps answer keys to the tag of the following question, with a def
 * entry as the fallback. Callers read only enabled questions through getQuestionList and follow
 * the chain with hasNextQuestion and getNextQuestionTag.
 */
package com.app.meta.usertag.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * User tag config, contains enabled points and questions information
 */
public class UserTagConfig {

    @SerializedName("enable")
    public boolean enable;
    @SerializedName("point_list")
    public ArrayList<String> pointList;
    @SerializedName("question_list")
    public ArrayList<Question> questionList;

    public boolean isEnable() {
        return enable;
    }

    public ArrayList<String> getPointList() {
        return pointList;
    }

    /**
     * A missing point list means that no entry point is enabled.
     */
    public boolean isPointEnable(String point) {
        return pointList != null && pointList.contains(point);
    }

    /**
     * Returns a new list on each call, keeping the original order and dropping disabled questions;
     * the list is empty, never null, when the config has no questions.
     */
    @NonNull
    public List<Question> getQuestionList() {
        List<Question> list = new ArrayList<>();
        if (questionList != null) {
            for (Question question : questionList) {
                if (question.isEnable()) {
                    list.add(question);
                }
            }
        }
        return list;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserTagConfig{" +
                "mEnable=" + enable +
                ", mPointList=" + pointList +
                ", mQuestionList=" + questionList +
                '}';
    }

    public static class Question {

        @SerializedName("enable")
        public boolean enable;
        @SerializedName("tag")
        public String tag;
        @SerializedName("title")
        public String title;
        @SerializedName("select_type")
        public String selectType;
        @SerializedName("content")
        public ArrayList<String> content;
        @SerializedName("answer")
        public ArrayList<String> answer;
        @SerializedName("next")
        public JsonObject next;

        public boolean isEnable() {
            return enable;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getSelectType() {
            return selectType;
        }

        public ArrayList<String> getContent() {
            return content;
        }

        /**
         * Returns answer when it has entries and content otherwise, so a null or empty answer list
         * falls back to the option texts.
         */
        public ArrayList<String> getAnswer() {
            return (answer != null && !answer.isEmpty()) ? answer : content;
        }

        /**
         * More than one key counts as having a follow-up with no further check. With a single key
         * the def value must be non-empty: {def: ''} gives false and {def: q2} gives true.
         */
        public boolean hasNextQuestion() {
            if (next != null) {
                if (next.keySet().size() > 1) {
                    return true;
                }
                return !TextUtils.isEmpty(next.get("def").getAsString());
            }
            return false;
        }

        /**
         * Each key other than def is tested as a substring of answerStr, in the object's key
         * order, and the first match wins; otherwise def is used. With next {A: q3, def: q2}, the
         * answer 'A,B' gives q3 and 'C' gives q2. Without next the result is an empty string.
         */
        public String getNextQuestionTag(String answerStr) {
            if (next != null) {
                Set<String> keySet = next.keySet();
                for (String key : keySet) {
                    if (!key.equals("def") && answerStr.contains(key)) {
                        return next.get(key).getAsString();
                    }
                }
                return next.get("def").getAsString();
            }
            return "";
        }

        /**
         * Calling equals on the constant means a null selectType does not throw; such a question
         * is simply neither single nor multi.
         */
        public boolean isSingleSelectType() {
            return Type.Single.equals(selectType);
        }

        public boolean isMultiSelectType() {
            return Type.Multi.equals(selectType);
        }

        @NonNull
        @Override
        public String toString() {
            return "Question{" +
                    "mEnable=" + enable +
                    ", mTag='" + tag + '\'' +
                    ", mTitle='" + title + '\'' +
                    ", mSelectType='" + selectType + '\'' +
                    ", mContent=" + content +
                    ", mNext=" + next +
                    '}';
        }

        public interface Type {
            String Single = "single";
            String Multi = "multi";
        }
    }
}
