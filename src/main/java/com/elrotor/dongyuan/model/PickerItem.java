/*
 * Holds one to three NameValue entries for a single picker row.
 */
package com.elrotor.dongyuan.model;

/**
 * 选择列表参数类
 *
 */
public class PickerItem
{
    public NameValue nv1 = null;
    public NameValue nv2 = null;
    public NameValue nv3 = null;
    
    /**
     * Only this one-argument form replaces null with an empty NameValue. The two- and
     * three-argument forms store nulls as given, and unused slots stay null.
     */
    public PickerItem(NameValue nv)
    {
        if (null == nv)
            nv1 = new NameValue("", "");
        else
            nv1 = nv;
    }
    public PickerItem(NameValue nv_1,NameValue nv_2)
    {
        this.nv1 = nv_1;
        this.nv2 = nv_2;
    }
    public PickerItem(NameValue nv_1,NameValue nv_2,NameValue nv_3)
    {
        this.nv1 = nv_1;
        this.nv2 = nv_2;
        this.nv3 = nv_3;
    }
}
