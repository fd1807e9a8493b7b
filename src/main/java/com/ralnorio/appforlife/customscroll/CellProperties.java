/*
 * Holds one list cell's height, label text size in pixels and label left padding, snapshotted when
 * a swipe ends so the settle animation can interpolate from them.
 */
package com.ralnorio.appforlife.customscroll;

public class CellProperties {
    private int _CellHeight;
    private float _FontSize;
    private int _textXValue;

    public CellProperties(int cellHeight, float fontSize)
    {
        this._CellHeight = cellHeight;
        this._FontSize = fontSize;
        // Padding starts at 0 until a snapshot sets it.
        _textXValue = 0;
    }
    public void setCellHeight(int _CellHeight) {
        this._CellHeight = _CellHeight;
    }

    public int getCellHeight() {
        return _CellHeight;
    }

    public void setFontSize(float _FontSize) {
        this._FontSize = _FontSize;
    }

    public float getFontSize() {
        return _FontSize;
    }

    public void setTextXValue (int _textXValue) {
        this._textXValue = _textXValue;
    }

    public int getTextXValue () {
        return _textXValue;
    }
}
