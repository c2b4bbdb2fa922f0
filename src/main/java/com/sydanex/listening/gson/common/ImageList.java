/*
 * Holds one image record as an id plus two URL strings, one large and one regular, all set by the
 * constructor and changeable through setters.
 */
package com.sydanex.listening.gson.common;

import java.io.Serializable;

public class ImageList implements Serializable {
  /**
   * Fixed at 1 so Java serialization can still read stored instances after compatible changes;
   * changing it makes earlier serialized forms fail to load.
   */
  private static final long serialVersionUID = 1L;
  private Integer id;
  private String uImageBigUrl;
  private String uImageUrl;

  public ImageList (Integer id, String uImageBigUrl, String uImageUrl) {
    this.id = id;
    this.uImageBigUrl = uImageBigUrl;
    this.uImageUrl = uImageUrl;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getUImageBigUrl() {
    return uImageBigUrl;
  }

  public void setUImageBigUrl(String uImageBigUrl) {
    this.uImageBigUrl = uImageBigUrl;
  }

  public String getUImageUrl() {
    return uImageUrl;
  }

  public void setUImageUrl(String uImageUrl) {
    this.uImageUrl = uImageUrl;
  }
}
