/*
 * Gson target holding one category's display name from the details reply.
 */
package com.rallarix.technobladeskin.model;

import java.io.Serializable;

public class Category implements Serializable {
    public String name;
}
