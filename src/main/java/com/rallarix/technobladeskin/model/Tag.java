/*
 * Gson target holding one tag's display name from the details reply.
 */
package com.rallarix.technobladeskin.model;

import java.io.Serializable;

public class Tag implements Serializable {
    public String name;
}
