/*
 * Aggregates grouped values into one string: each value's text is collected into a list and
 * partial lists are merged. At the end the list is reordered by StringSortUtil.customSort using
 * the keyword given at construction, then joined with the separator.
 */
package kd.bos.image.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.CustomAggFunction;
import kd.bos.algo.DataType;
import kd.bos.image.util.StringSortUtil;

public class CustomSortConcatAggFunction extends CustomAggFunction<List<String>> {
    private final String keyword;
    private final String separator;

    public CustomSortConcatAggFunction(String keyword, String separator) {
        super("image_custom_sort_concat", DataType.StringType);
        this.keyword = keyword;
        this.separator = separator;
    }

    @Override
    public List<String> newAggValue() {
        return new ArrayList<>();
    }

    @Override
    public List<String> addValue(List<String> aggValue, Object value) {
        aggValue.add(value.toString());
        return aggValue;
    }

    @Override
    public List<String> combineAggValue(List<String> aggValue1, List<String> aggValue2) {
        aggValue1.addAll(aggValue2);
        return aggValue1;
    }

    @Override
    public Object getResult(List<String> aggValue) {
        // Sorting happens in place on the accumulated list before joining, so two entries come out
        // as one string with the separator between them.
        StringSortUtil.customSort(this.keyword, aggValue);
        return String.join(separator, aggValue);
    }
}
