/*
 * Stand-in for the report engine's chart image (the engine is a renderer and is not served by any
 * registry). It draws the values it was given, as bars or as pie slices, under the title.
 */
package com.runqian.report4.usermodel.dmgraph;

import java.awt.Color;
import java.awt.Graphics2D;

public class DMImageValue {

    private final boolean pie;
    private final Object[] values;
    private final String title;

    public DMImageValue(boolean pie, Object[] values, String title) {
        this.pie = pie;
        this.values = values;
        this.title = title;
    }

    public void paint(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.WHITE);
        g.fillRect(x, y, w, h);
        g.setColor(Color.BLACK);
        if (title != null) {
            g.drawString(title, x + 10, y + 20);
        }
        double total = 0;
        double max = 0;
        for (Object value : values) {
            total += ((Number) value).doubleValue();
            max = Math.max(max, ((Number) value).doubleValue());
        }
        int top = y + 30;
        int plotHeight = h - 40;
        int angle = 90;
        for (int i = 0; i < values.length; i++) {
            double value = ((Number) values[i]).doubleValue();
            g.setColor(Color.getHSBColor(i / (float) values.length, 0.6f, 0.85f));
            if (pie) {
                int sweep = (int) Math.round(360 * value / total);
                g.fillArc(x + 10, top, plotHeight, plotHeight, angle, sweep);
                angle += sweep;
            } else {
                int barWidth = (w - 20) / values.length;
                int barHeight = (int) (plotHeight * value / max);
                g.fillRect(x + 10 + i * barWidth, top + plotHeight - barHeight, barWidth - 4, barHeight);
            }
        }
    }
}
