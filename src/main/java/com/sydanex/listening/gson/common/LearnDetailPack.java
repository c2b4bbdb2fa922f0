/*
 * Models a detail response as an envelope of status, info and one Result, which carries the item's
 * text, counters, price and discount strings and a reply thread. Replies are ReplyList objects,
 * and each may hold its own nested replyList and one Audio attachment, so the thread forms a tree
 * whose depth the code does not limit. Result, ReplyList and Audio are non-static inner classes,
 * so creating one with new needs an instance of the class that encloses it. Both the public fields
 * and the getters and setters reach the same data.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class LearnDetailPack {

  /**
   * Null until set, and getResult returns it unchanged, so reading detail fields through an unset
   * result throws NullPointerException.
   */
  public Result result;

  public String info;
  /**
   * Primitive int, so an instance whose status was never set reads 0 rather than a missing value.
   */
  public int status;

  public void setStatus(int status) {
    this.status = status;
  }

  public Result getResult() {
    return result;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  public int getStatus() {
    return status;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public String getInfo() {
    return info;
  }


  /**
   * Non-static inner class, so each Result keeps a reference to the LearnDetailPack that created
   * it, and constructing one from outside needs outerInstance.new Result().
   */
  public class Result {
    public String CONTENT;
    /**
     * Held as a long, unlike the String CREATE_TIME in LearnDetail, so code moving values between
     * the two classes must convert.
     */
    public long CREATE_TIME;
    public String FileType;
    public int ID;
    /**
     * Counts here are ints, while LearnDetail keeps fields of the same names as Strings.
     */
    public int PRAISE_NUM;
    public String TITLE;
    /**
     * Backs two property pairs: getBrowseTimes/setBrowseTimes and getBROWSETIMES/setBROWSETIMES
     * all read or write this one field.
     */
    public int browseTimes;
    public String fcPicPath;
    public String htmlImgPath;
    /**
     * The flags isCollect, isShare and ifHasPraise are ints, while isBuy and isCharges below are
     * Strings, so the two groups are tested differently.
     */
    public int isCollect;
    public int isShare;
    public int replyCount;
    /**
     * Null until set, and each element may itself hold a nested replyList.
     */
    public List<ReplyList> replyList;
    public int TYPE;
    public int ifHasPraise;
    public String videoContent;
    /**
     * Purchase and cost values are kept as raw text, including the five otherCost variants, each
     * with its own getter and setter.
     */
    public String isBuy;
    public String isCharges;
    public String otherCost;
    public String otherCost1;
    public String otherCost2;
    public String otherCost3;
    public String otherCost4;

    /**
     * These discount fields and sysdata are private, unlike the rest of Result, so outside code
     * reaches them only through the getters and setters below.
     */
    private String DiscountStartTime;
    private String DiscountEndTime;
    private String IsDiscount;
    private String DiscountPrice;
    private String sysdata;

    public String getSysdata() {
      return sysdata;
    }

    public void setSysdata(String sysdata) {
      this.sysdata = sysdata;
    }

    public String getDiscountStartTime() {
      return DiscountStartTime;
    }

    /**
     * Assigns without this. because the parameter's lower-case name differs from the field's name.
     */
    public void setDiscountStartTime(String discountStartTime) {
      DiscountStartTime = discountStartTime;
    }

    public String getDiscountEndTime() {
      return DiscountEndTime;
    }

    public void setDiscountEndTime(String DiscountEndTime) {
      this.DiscountEndTime = DiscountEndTime;
    }

    public String getIsDiscount() {
      return IsDiscount;
    }

    public void setIsDiscount(String IsDiscount) {
      this.IsDiscount = IsDiscount;
    }

    public String getDiscountPrice() {
      return DiscountPrice;
    }

    public void setDiscountPrice(String DiscountPrice) {
      this.DiscountPrice = DiscountPrice;
    }

    public int getBrowseTimes() {
      return browseTimes;
    }

    public void setBrowseTimes(int browseTimes) {
      this.browseTimes = browseTimes;
    }

    public String getHtmlImgPath() {
      return htmlImgPath;
    }

    public void setHtmlImgPath(String htmlImgPath) {
      this.htmlImgPath = htmlImgPath;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this Result.
     */
    public List<ReplyList> getReplyList() {
      return replyList;
    }

    public void setReplyList(List<ReplyList> replyList) {
      this.replyList = replyList;
    }

    public void setPRAISE_NUM(int PRAISE_NUM) {
      this.PRAISE_NUM = PRAISE_NUM;
    }

    public int getPRAISE_NUM() {
      return PRAISE_NUM;
    }

    /**
     * Writes browseTimes, so a value set here is what getBrowseTimes returns, and a value set
     * through setBrowseTimes is what getBROWSETIMES returns.
     */
    public void setBROWSETIMES(int BROWSETIMES) {
      this.browseTimes = BROWSETIMES;
    }

    /**
     * Returns browseTimes, because this class has no separate BROWSETIMES field.
     */
    public int getBROWSETIMES() {
      return browseTimes;
    }

    public void setReplyCount(int replyCount) {
      this.replyCount = replyCount;
    }

    public int getReplyCount() {
      return replyCount;
    }

    public void setCREATE_TIME(long CREATE_TIME) {
      this.CREATE_TIME = CREATE_TIME;
    }

    public long getCREATE_TIME() {
      return CREATE_TIME;
    }

    public void setCONTENT(String CONTENT) {
      this.CONTENT = CONTENT;
    }

    public String getCONTENT() {
      return CONTENT;
    }

    public void setFileType(String FileType) {
      this.FileType = FileType;
    }

    public String getFileType() {
      return FileType;
    }

    public void setIfHasPraise(int ifHasPraise) {
      this.ifHasPraise = ifHasPraise;
    }

    public int getIfHasPraise() {
      return ifHasPraise;
    }

    public void setFcPicPath(String fcPicPath) {
      this.fcPicPath = fcPicPath;
    }

    public String getFcPicPath() {
      return fcPicPath;
    }

    public void setID(int ID) {
      this.ID = ID;
    }

    public int getID() {
      return ID;
    }

    public void setIsCollect(int isCollect) {
      this.isCollect = isCollect;
    }

    public int getIsCollect() {
      return isCollect;
    }

    public void setIsShare(int isShare) {
      this.isShare = isShare;
    }

    public int getIsShare() {
      return isShare;
    }

    public void setTYPE(int TYPE) {
      this.TYPE = TYPE;
    }

    public int getTYPE() {
      return TYPE;
    }

    public void setTITLE(String TITLE) {
      this.TITLE = TITLE;
    }

    public String getTITLE() {
      return TITLE;
    }

    public String getVideoContent() {
      return videoContent;
    }

    public void setVideoContent(String videoContent) {
      this.videoContent = videoContent;
    }

    public String getIsBuy() {
      return isBuy;
    }

    /**
     * Only stores the string, with no check that ties it to isCharges or to the cost fields.
     */
    public void setIsBuy(String isBuy) {
      this.isBuy = isBuy;

    }

    public String getIsCharges() {
      return isCharges;
    }

    public void setIsCharges(String isCharges) {
      this.isCharges = isCharges;
    }

    public String getOtherCost() {
      return otherCost;
    }

    public void setOtherCost(String otherCost) {
      this.otherCost = otherCost;
    }

    public String getOtherCost1() {
      return otherCost1;
    }

    public void setOtherCost1(String otherCost1) {
      this.otherCost1 = otherCost1;
    }

    public String getOtherCost2() {
      return otherCost2;
    }

    public void setOtherCost2(String otherCost2) {
      this.otherCost2 = otherCost2;
    }

    public String getOtherCost3() {
      return otherCost3;
    }

    public void setOtherCost3(String otherCost3) {
      this.otherCost3 = otherCost3;
    }

    public String getOtherCost4() {
      return otherCost4;
    }

    public void setOtherCost4(String otherCost4) {
      this.otherCost4 = otherCost4;
    }

    /**
     * Non-static inner class of Result, so each reply holds a reference to the Result instance
     * that encloses it.
     */
    public class ReplyList {

      public String HEAD_IMG_PATH;
      public int ID;
      public int IS_HAVE_PIC;
      public String PCITY;
      public int POST_ID;
      public int PRAISE_NUM;
      public int REPLYTO_USER_ID;
      public String REPLYTO_USER_NICKNAME;
      public String REPLY_CONTENT;
      /**
       * Held as a long, the same as CREATE_TIME in Result.
       */
      public long REPLY_DATE;
      public int REPLY_DEST_TYPE;
      public int REPLY_ID;
      public int REPLY_USER_ID;
      public String REPLY_USER_NICKNAME;
      public int TREAD_NUM;
      public int ifHasPraise;
      public int ifHasTread;
      /**
       * IS_HAVE_PIC and IS_HAVE_VIDEO are ints, not booleans, so tests against them compare
       * numbers.
       */
      public int IS_HAVE_VIDEO;
      /**
       * The field has the same name as its type, and inside ReplyList the bare name Audio in an
       * expression means this field, which is why setAudio assigns it without this.
       */
      public Audio Audio;
      /**
       * Holds child replies of the same type, so a reply tree can nest to any depth; it stays null
       * until set.
       */
      public List<ReplyList> replyList;

      public List<ReplyList> getReplyList() {
        return replyList;
      }

      public void setReplyList(List<ReplyList> replyList) {
        this.replyList = replyList;
      }

      public Audio getAudio() {
        return Audio;
      }

      public void setAudio(Audio audio) {
        Audio = audio;
      }

      public void setPOST_ID(int POST_ID) {
        this.POST_ID = POST_ID;
      }

      public int getPOST_ID() {
        return POST_ID;
      }

      public void setIS_HAVE_VIDEO(int IS_HAVE_VIDEO) {
        this.IS_HAVE_VIDEO = IS_HAVE_VIDEO;
      }

      public int getIS_HAVE_VIDEO() {
        return IS_HAVE_VIDEO;
      }

      public void setREPLYTO_USER_NICKNAME(String REPLYTO_USER_NICKNAME) {
        this.REPLYTO_USER_NICKNAME = REPLYTO_USER_NICKNAME;
      }

      public String getREPLYTO_USER_NICKNAME() {
        return REPLYTO_USER_NICKNAME;
      }

      public void setPCITY(String PCITY) {
        this.PCITY = PCITY;
      }

      public String getPCITY() {
        return PCITY;
      }

      public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) {
        this.HEAD_IMG_PATH = HEAD_IMG_PATH;
      }

      public String getHEAD_IMG_PATH() {
        return HEAD_IMG_PATH;
      }

      public void setIS_HAVE_PIC(int IS_HAVE_PIC) {
        this.IS_HAVE_PIC = IS_HAVE_PIC;
      }

      public int getIS_HAVE_PIC() {
        return IS_HAVE_PIC;
      }

      public void setREPLY_CONTENT(String REPLY_CONTENT) {
        this.REPLY_CONTENT = REPLY_CONTENT;
      }

      public String getREPLY_CONTENT() {
        return REPLY_CONTENT;
      }

      public void setREPLYTO_USER_ID(int REPLYTO_USER_ID) {
        this.REPLYTO_USER_ID = REPLYTO_USER_ID;
      }

      public int getREPLYTO_USER_ID() {
        return REPLYTO_USER_ID;
      }

      public void setREPLY_USER_NICKNAME(String REPLY_USER_NICKNAME) {
        this.REPLY_USER_NICKNAME = REPLY_USER_NICKNAME;
      }

      public String getREPLY_USER_NICKNAME() {
        return REPLY_USER_NICKNAME;
      }

      public void setREPLY_DEST_TYPE(int REPLY_DEST_TYPE) {
        this.REPLY_DEST_TYPE = REPLY_DEST_TYPE;
      }

      public int getREPLY_DEST_TYPE() {
        return REPLY_DEST_TYPE;
      }

      public void setIfHasTread(int ifHasTread) {
        this.ifHasTread = ifHasTread;
      }

      public int getIfHasTread() {
        return ifHasTread;
      }

      public void setPRAISE_NUM(int PRAISE_NUM) {
        this.PRAISE_NUM = PRAISE_NUM;
      }

      public int getPRAISE_NUM() {
        return PRAISE_NUM;
      }

      public void setREPLY_USER_ID(int REPLY_USER_ID) {
        this.REPLY_USER_ID = REPLY_USER_ID;
      }

      public int getREPLY_USER_ID() {
        return REPLY_USER_ID;
      }

      public void setREPLY_ID(int REPLY_ID) {
        this.REPLY_ID = REPLY_ID;
      }

      public int getREPLY_ID() {
        return REPLY_ID;
      }

      public void setIfHasPraise(int ifHasPraise) {
        this.ifHasPraise = ifHasPraise;
      }

      public int getIfHasPraise() {
        return ifHasPraise;
      }

      public void setTREAD_NUM(int TREAD_NUM) {
        this.TREAD_NUM = TREAD_NUM;
      }

      public int getTREAD_NUM() {
        return TREAD_NUM;
      }

      public void setREPLY_DATE(long REPLY_DATE) {
        this.REPLY_DATE = REPLY_DATE;
      }

      public long getREPLY_DATE() {
        return REPLY_DATE;
      }

      public void setID(int ID) {
        this.ID = ID;
      }

      public int getID() {
        return ID;
      }

      /**
       * Non-static inner class of ReplyList, so an Audio instance is tied to the reply that
       * created it, with ReplyList, Result and LearnDetailPack instances above it.
       */
      public class Audio {

        public int ID;
        public int MEDIA_TYPE;
        public int POST_OR_REPLY_ID;
        public String HEAD_IMG_PATH;
        /**
         * MEDIA_PATH and MEDIA_PLAY_PATH are stored separately with their own accessors, and
         * neither is derived from the other.
         */
        public String MEDIA_PATH;
        public int MEDIA_ORDER;
        public String MEDIA_PLAY_PATH;
        public int TYPE;
        /**
         * Kept as a String, unlike the int fields beside it, so it must be parsed before any
         * numeric use.
         */
        public String AUDIO_TIMES;

        public void setMEDIA_ORDER(int MEDIA_ORDER) {
          this.MEDIA_ORDER = MEDIA_ORDER;
        }

        public int getMEDIA_ORDER() {
          return MEDIA_ORDER;
        }

        public void setAUDIO_TIMES(String AUDIO_TIMES) {
          this.AUDIO_TIMES = AUDIO_TIMES;
        }

        public String getAUDIO_TIMES() {
          return AUDIO_TIMES;
        }

        public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) {
          this.HEAD_IMG_PATH = HEAD_IMG_PATH;
        }

        public String getHEAD_IMG_PATH() {
          return HEAD_IMG_PATH;
        }

        public void setID(int ID) {
          this.ID = ID;
        }

        public int getID() {
          return ID;
        }

        public void setMEDIA_PATH(String MEDIA_PATH) {
          this.MEDIA_PATH = MEDIA_PATH;
        }

        public String getMEDIA_PATH() {
          return MEDIA_PATH;
        }

        public void setPOST_OR_REPLY_ID(int POST_OR_REPLY_ID) {
          this.POST_OR_REPLY_ID = POST_OR_REPLY_ID;
        }

        public int getPOST_OR_REPLY_ID() {
          return POST_OR_REPLY_ID;
        }

        public void setMEDIA_TYPE(int MEDIA_TYPE) {
          this.MEDIA_TYPE = MEDIA_TYPE;
        }

        public int getMEDIA_TYPE() {
          return MEDIA_TYPE;
        }

        public void setTYPE(int TYPE) {
          this.TYPE = TYPE;
        }

        public int getTYPE() {
          return TYPE;
        }

        public void setMEDIA_PLAY_PATH(String MEDIA_PLAY_PATH) {
          this.MEDIA_PLAY_PATH = MEDIA_PLAY_PATH;
        }

        public String getMEDIA_PLAY_PATH() {
          return MEDIA_PLAY_PATH;
        }
      }
    }
  }
}
