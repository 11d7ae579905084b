/*
 * A Serializable pair of a message string and an int type.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class CommonMessgeResult  implements Serializable{
    public String msg;
    public int type;
}
