/*
 * Serialises the chart inputs into a JSON option with Gson, adding the bar colour from resources
 * and passing periodType through unchanged.
 */
package bs.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The option handed to the chart page: x labels, bar values, the unit and the bar colour, in the
 * {xAxis:{data}, yAxis:{name}, series:[{type:'bar', data}]} shape the page reads.
 */
public class ChartOptionBuilder {

    public static String build(Context context, Object[] labels, Integer[] values, String unit, int periodType) {
        // Null labels give an empty x axis instead of a null.
        List<Object> x = labels == null ? Collections.emptyList() : Arrays.asList(labels);
        Map<String, Object> series = new HashMap<>();
        series.put("type", "bar");
        series.put("data", values);
        // Masks off the alpha byte and pads to six hex digits, so 0xFF4A90E2 becomes "#4A90E2".
        series.put("color", String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.drink_chart_bar)));
        // A HashMap keeps no key order, so the page must read the option by key.
        Map<String, Object> option = new HashMap<>();
        option.put("xAxis", Collections.singletonMap("data", x));
        option.put("yAxis", Collections.singletonMap("name", unit));
        option.put("series", Collections.singletonList(series));
        option.put("periodType", periodType);
        return new Gson().toJson(option);
    }
}
