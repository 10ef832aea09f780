/*
 * Empty Serializable base type, so subclasses inherit serializability.
 */
package com.bridetra.platform.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
