/*
 * Maps habit keys to resource ids through three switches with the same cases: an icon, a title
 * string and a training text. Each method is a pure lookup with no state, so they can be called in
 * any order. The three switches must be kept in step, because a key added to only one of them
 * falls back to hand-washing in the others.
 */
package app.habit2;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Resource ids (icon, title, training text) of each habit key; "offerwall" is the daily offer-wall
 * check-in. Unknown keys get the hand-washing resources.
 */
public class HabitText {

    public static int getHabitIcon(String key) {
        // String.valueOf turns a null key into the text "null", so the switch does not throw and
        // the default case applies.
        switch (String.valueOf(key)) {
            case "eat-meal":
                return R.drawable.ic_habit_eat;
            case "stand":
                return R.drawable.ic_habit_stand;
            case "toilet":
                return R.drawable.ic_habit_toilet;
            case "play-game":
                // Ids follow this switch, not the key's name: "play-game" gets the deep-breathing
                // icon and "offerwall" gets the play-game one.
                return R.drawable.ic_habit_deep_breathing;
            case "watch-news":
                return R.drawable.ic_habit_watch_news;
            case "relax-eyes":
                return R.drawable.ic_habit_relax;
            case "cheer-up":
                return R.drawable.ic_habit_cheer;
            case "reading":
                return R.drawable.ic_habit_reading;
            case "sport":
                return R.drawable.ic_habit_sport;
            case "offerwall":
                return R.drawable.ic_habit_play_game;
            default:
                // Any key not listed, an empty one included, gets the hand-washing icon.
                return R.drawable.ic_habit_hand_washing;
        }
    }

    public static int getHabitTitle(String key) {
        switch (String.valueOf(key)) {
            case "eat-meal":
                return R.string.habit_eat;
            case "stand":
                return R.string.habit_stand;
            case "toilet":
                return R.string.habit_toilet;
            case "play-game":
                // As with the icon, "play-game" gets the deep-breathing string.
                return R.string.habit_deep_breathing;
            case "watch-news":
                return R.string.habit_watch_news;
            case "relax-eyes":
                return R.string.habit_relax;
            case "cheer-up":
                return R.string.habit_cheer;
            case "reading":
                return R.string.habit_reading;
            case "sport":
                return R.string.habit_sport;
            case "offerwall":
                // The check-in gets the a_new_game string, not a habit string.
                return R.string.a_new_game;
            default:
                return R.string.habit_hand_washing;
        }
    }

    public static int getHabitTrainingDesc(String key) {
        switch (String.valueOf(key)) {
            case "eat-meal":
                return R.string.habit_training_eat;
            case "stand":
                return R.string.habit_training_stand;
            case "toilet":
                return R.string.habit_training_toilet;
            case "play-game":
                return R.string.habit_training_deep_breathing;
            case "watch-news":
                return R.string.habit_training_watch_news;
            case "relax-eyes":
                return R.string.habit_training_relax;
            case "cheer-up":
                return R.string.habit_training_cheer;
            case "reading":
                return R.string.habit_training_reading;
            case "sport":
                return R.string.habit_training_sport;
            case "offerwall":
                return R.string.habit_training_offerwall;
            default:
                // Unknown keys fall back here as well, matching the icon and title defaults.
                return R.string.habit_training_hand_washing;
        }
    }
}
