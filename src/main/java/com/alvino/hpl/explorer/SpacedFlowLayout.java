package com.alvino.hpl.explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.Serializable;

/**
 * Layout that arranges child objects top-to-bottom in columns, starting a new
 * column when the available height is used up. Supports alignment options,
 * configurable horizontal and vertical gaps, the option to give all cells the
 * full available width and the option to stretch the last component to the
 * remaining height. By default the vertical and horizontal gaps are 5 pixels.
 */
class SpacedFlowLayout extends FlowLayout implements Serializable {

    /**
     * Align child objects to the top of the column, this is the default
     * setting.
     */
    public final static int LEFT = 0;

    /**
     * Center child objects vertically in the column.
     */
    public final static int CENTER = 1;

    /**
     * Align child objects to the bottom of the column.
     */
    public final static int TRAILING = 2;

    int hgap;

    int vgap;

    boolean fillWidth;

    boolean fillLastRow;

    /**
     * Creates the layout with the default alignment, cells of the full
     * available width, no stretching of the last component and horizontal and
     * vertical gaps of 5 pixels.
     */
    public SpacedFlowLayout() {
        this(LEFT, 5, 5, true, false);
    }

    /**
     * Creates the layout with the default alignment and horizontal and
     * vertical gaps of 5 pixels.
     *
     * @param fillWidth   if enabled, all cells get the full available width.
     * @param fillLastRow if enabled, the last component is stretched to the
     *                    remaining height of its column.
     */
    public SpacedFlowLayout(boolean fillWidth, boolean fillLastRow) {
        this(LEFT, 5, 5, fillWidth, fillLastRow);
    }

    /**
     * Creates the layout for the specified alignment with cells of the full
     * available width, no stretching of the last component and gaps of 5
     * pixels.
     *
     * @param alignment
     */
    public SpacedFlowLayout(int alignment) {
        this(alignment, 5, 5, true, false);
    }

    /**
     * Creates the layout for the specified alignment with gaps of 5 pixels.
     *
     * @param alignment   valid values include {@link SpacedFlowLayout#LEFT},
     *                    {@link SpacedFlowLayout#CENTER}, and {@link
     *                    SpacedFlowLayout#TRAILING}.
     * @param fillWidth   if enabled, all cells get the full available width.
     * @param fillLastRow if enabled, the last component is stretched to the
     *                    remaining height of its column.
     */
    public SpacedFlowLayout(int alignment, boolean fillWidth,
                            boolean fillLastRow) {
        this(alignment, 5, 5, fillWidth, fillLastRow);
    }

    /**
     * Creates the layout for the specified alignment and gaps.
     *
     * @param hgap          horizontal size of gap between cells
     * @param vgap          vertical size of gap between cells.
     * @param alignment     valid values include {@link SpacedFlowLayout#LEFT},
     *                      {@link SpacedFlowLayout#CENTER}, and {@link
     *                      SpacedFlowLayout#TRAILING}.
     * @param fillWidth     if enabled, all cells get the full available width.
     * @param fillLastRow   if enabled, the last component is stretched to the
     *                      remaining height of its column.
     */
    public SpacedFlowLayout(int alignment, int hgap, int vgap, boolean fillWidth,
                            boolean fillLastRow) {
        this.setAlignment(alignment);
        this.hgap = hgap;
        this.vgap = vgap;
        this.fillWidth = fillWidth;
        this.fillLastRow = fillLastRow;
    }

    public int getHgap() {
        return hgap;
    }

    /**
     * @param hgap horizontal size of gap between cells.
     */
    public void setHgap(int hgap) {
        super.setHgap(hgap);
        this.hgap = hgap;
    }

    public int getVgap() {
        return vgap;
    }

    /**
     * @param vgap vertical size of gap between cells.
     */
    public void setVgap(int vgap) {
        super.setVgap(vgap);
        this.vgap = vgap;
    }

    /**
     * @see java.awt.FlowLayout#preferredLayoutSize
     */
    public Dimension preferredLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);

        // find the maximum width among all components
        for (int i = 0; i < target.getComponentCount(); i ++) {
            Component m = target.getComponent(i);
            if (m.isVisible()) {
                Dimension d = m.getPreferredSize();
                dim.width = Math.max(dim.width, d.width);
                if (i > 0) {
                    dim.height += vgap;
                }
                dim.height += d.height;
            }
        }

        Insets insets = target.getInsets();
        dim.width += insets.left + insets.right + hgap * 2;
        dim.height += insets.top + insets.bottom + vgap * 2;

        return dim;
    }

    /**
     * @see java.awt.FlowLayout#minimumLayoutSize
     */
    public Dimension minimumLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);
        for (int i = 0; i < target.getComponentCount(); i ++) {
            Component m = target.getComponent(i);
            if (m.isVisible()) {
                Dimension d = m.getMinimumSize();
                dim.width = Math.max(dim.width, d.width);
                if (i > 0) {
                    dim.height += vgap;
                }
                dim.height += d.height;
            }
        }
        Insets insets = target.getInsets();
        dim.width += insets.left + insets.right + hgap * 2;
        dim.height += insets.top + insets.bottom + vgap * 2;
        return dim;
    }

    /**
     * Sets the fill last row property.
     */
    public void setFillLastRow(boolean filllastrow) {
        fillLastRow = filllastrow;
    }

    /**
     * Gets the fill last row property.
     */
    public boolean getFillLastRow() {
        return fillLastRow;
    }

    /**
     * Sets the fill width property.
     */
    public void setFillWidth(boolean fillwidth) {
        fillWidth = fillwidth;
    }

    /**
     * Gets the fill width property.
     */
    public boolean getFillWidth() {
        return fillWidth;
    }

    private void layoutRow(Container target, int x, int y, int width,
                           int height, int offset, int count) {
        int align = this.getAlignment();
        Insets insets = target.getInsets();

        if (align == CENTER)
            y += height / 2;
        if (align == TRAILING)
            y += height;

        for (int i = offset; i < count; i ++) {
            Component m = target.getComponent(i);
            Dimension d = m.getSize();

            if (m.isVisible()) {
                m.setLocation(x + (width - d.width) / 2, y);
                y += vgap + d.height;
            }
        }
    }

    /**
     * @see java.awt.FlowLayout#layoutContainer
     */
    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        int maxheight = target.getSize().height - (insets.top + insets.bottom + vgap * 2);
        int maxwidth = target.getSize().width - (insets.left + insets.right + hgap * 2);
        int numcomps = target.getComponentCount();
        int x = insets.left + hgap;
        int colwidth = 0, colheight = 0;
        int start = 0;

        for (int i = 0; i < numcomps; i ++) {
            Component m = target.getComponent(i);
            if (m.isVisible()) {
                Dimension d = m.getPreferredSize();
                // stretch the last component to the remaining height of the
                // column if fillLastRow is enabled
                if (fillLastRow && i == numcomps - 1) {
                    d.height = Math.max(maxheight - colheight, m.getPreferredSize().height);
                }
                // give the cell the full available width if fillWidth is enabled
                if (fillWidth) {
                    m.setSize(maxwidth, d.height);
                    d.width = maxwidth;
                } else {
                    m.setSize(d.width, d.height);
                }
                if (colheight + d.height > maxheight) {
                    layoutRow(target, x, insets.top + vgap, colwidth, maxheight - colheight, start, i);
                    colheight = d.height;
                    x += hgap + colwidth;
                    colwidth = d.width;
                    start = i;
                } else {
                    if (colheight > 0) {
                        colheight += vgap;
                    }
                    colheight += d.height;
                    colwidth = Math.max(colwidth, d.width);
                }
            }
        }
        layoutRow(target, x, insets.top + vgap, colwidth, maxheight - colheight, start, numcomps);
    }
}
