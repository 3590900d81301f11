package ir.lanveto.amin_tools.pub.model;

/**
 * One bar of ChartView: its label, the value done and the maximum, with a colour for each.
 */
public class ChartItem {

    private String name;
    private float value, maxValue;
    private int color, maxColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxColor(int maxColor) {
        this.maxColor = maxColor;
    }
}
