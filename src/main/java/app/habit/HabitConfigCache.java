/*
 * A lazily created singleton that parses the habit-config JSON array from ConfigStore into a map
 * keyed by each config's name. Every lookup reloads while the map is still empty, so a missing or
 * unparsable config string is tried again on each call until entries load. After a parse that
 * reaches the end of the loop, it refreshes OfferWallManager with the application context.
 * Exceptions and Errors during parsing are swallowed, which keeps any entries stored before the
 * failure.
 */
package app.habit;

import android.text.TextUtils;

import app.core.AppContextHolder;
import app.config.ConfigStore;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HabitConfigCache {
    public static HabitConfigCache instance ;
    public HashMap<String, HabitConfig> configs = new HashMap<>();


    public static HabitConfigCache getInstance(){
        if(instance == null){
            // Only creation is locked; the constructor itself also assigns instance before
            // loading.
            synchronized (HabitConfigCache.class){
                if(instance == null){
                    instance = new HabitConfigCache();
                }
            }
        }
        return instance ;
    }


    public HabitConfigCache(){
        // Published before loading: loadConfigs refreshes OfferWallManager, which asks getInstance
        // for configs again and would otherwise build caches without end.
        instance = this;
        initialize();
    }


    public final void loadConfigs(){
        String value = ConfigStore.getInstance().getHabitConfigs();
        if(TextUtils.isEmpty(value)){
            return;
        }
        JSONObject object = null;
        try {
            JSONArray array = new JSONArray(value);
            // An empty array returns before OfferWallManager is refreshed.
            if(array.length() <= 0){
                return;
            }
            for(int index = 0 ; index <  array.length(); ++index){
                // Each element must be a JSON object; a failed cast ends the loop but keeps the
                // configs already put.
                object = (JSONObject) array.get(index);
                HabitConfig config = new Gson().fromJson(object.toString(), HabitConfig.class);
                // When two configs share a name, the later one replaces the earlier.
                configs.put(config.name, config);
            }
            OfferWallManager.getInstance().refresh(AppContextHolder.get().getApplicationContext());
        } catch (Exception err) {
            //发生了错误
        } catch (Error error){
            //发生了Error
        }
    }

    public HabitConfig getConfig(String key) {
        if(configs.size() == 0){
            loadConfigs();
        }
        if(configs.containsKey(key)) {
            return configs.get(key);
        }
        // Null when the key is absent, including when loading left the map empty.
        return null ;
    }

    public String getTaskId(String type){
        if(configs.size() == 0){
            loadConfigs();
        }
        if(configs.containsKey(type)){
            // Assumes the stored value is non-null, which holds for entries put by loadConfigs.
            return configs.get(type).task_id ;
        }
        return null ;
    }

    public String getDoubleTaskId(String type){
        if(configs.size() == 0){
            loadConfigs();
        }
        if(configs.containsKey(type)){
            return configs.get(type).double_task_id ;
        }
        return null ;
    }

    public final void initialize(){
        loadConfigs();
    }
}
