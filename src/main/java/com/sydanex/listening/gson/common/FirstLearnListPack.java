/*
 * Wraps a status code, an info message and a Result holding two lists of learning-resource
 * entries. The trailing comments mark these as the TOEFL and IELTS lists. The pack, the Result and
 * each FirstLearnBean all use the same reflective toString, so printing the pack walks down
 * through both lists and dumps every bean. Getters return fields unchanged, so result and either
 * list may be null.
 */
package com.sydanex.listening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

public class FirstLearnListPack {

    public int status;
    public String info;
    /**
     * Null until set. getResult has no lazy creation, so callers must check it.
     */
    public Result result;



    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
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
     * Collects the public fields status, info and result as name=value entries.
     */
    @Override
    public String toString() {
        String s = "";
        // getFields returns public fields in no guaranteed order, so the order of the entries in
        // the output is not fixed either.
        Field[] fs= this.getClass().getFields();
        for(Field f:this.getClass().getFields()){
            try {
                // A failed read is silently skipped, and the field is missing from the output.
                Object val = f.get(this);
                s = s + f.getName()+"="+val+"\n,";
            }catch (Exception e){

            }
        }
        // Example trace: with status 1, info "ok" and result null, s becomes
        // "status=1\n,info=ok\n,result=null\n,". Trimming the final comma gives
        // "FirstLearnListPack[status=1\n,info=ok\n,result=null\n]", assuming the fields come back
        // in that order.
        s = this.getClass().getSimpleName()+"["+(fs.length==0?"":s.substring(0,s.length()-1))+"]";
        return s;
    }

    /**
     * Inner class, so it needs a FirstLearnListPack instance to be created.
     */
    public class Result {

        public List<FirstLearnBean> toeflList;  //托福
        public List<FirstLearnBean> ieltsList;   //雅思

        public List<FirstLearnBean> getToeflList() {
            return toeflList;
        }

        public void setToeflList(List<FirstLearnBean> toeflList) {
            this.toeflList = toeflList;
        }

        public List<FirstLearnBean> getIeltsList() {
            return ieltsList;
        }

        public void setIeltsList(List<FirstLearnBean> ieltsList) {
            this.ieltsList = ieltsList;
        }
        /**
         * Prints both lists. Each list's toString calls FirstLearnBean.toString for each element,
         * and a null list prints as "null".
         */
        @Override
        public String toString() {
            String s = "";
            Field[] fs= this.getClass().getFields();
            for(Field f:this.getClass().getFields()){
                try {
                    Object val = f.get(this);
                    s = s + f.getName()+"="+val+"\n,";
                }catch (Exception e){

                }
            }
            s = this.getClass().getSimpleName()+"["+(fs.length==0?"":s.substring(0,s.length()-1))+"]";
            return s;
        }

        /**
         * Nested inside Result and non-static, so creating one requires a Result instance.
         */
        public class FirstLearnBean {

            public String fid; //备考药丸ID
            public String fcPicPath; //yaowan/7.jpg  /// 备考药丸小图标

            public String forecastTime;  ///-  发布时间
            /**
             * An int that defaults to 0. By the code list in the comment, 0 also means the first
             * kind, so a bean whose type was never set reads as that kind.
             */
            public int type;             ///- 类型 （0=单词，1=音频，2=视频，3=发音文档，4=文章）
            /**
             * The times here are kept as raw strings, and no date parsing happens in this class.
             */
            public String buyTime;/// -  购买时间
            public String expireTime;     /// -  过期时间
            public String title;    ///- 标题
            public String browseTimes;    /// - 浏览次数
            public String content;  /// -   内容摘要
            public String iosPrice; //iosCost和iosPrice控制用户是否可以购买该学习资源
            /**
             * A string, so the 1/0 codes in the comment must be compared as "1" and "0", not as
             * numbers.
             */
            public String isCharges;    ///- 是否免费(1=免费,0=收费)
            /**
             * Defaults to 0, which is not one of the codes listed in the comment. An unset value
             * is therefore recognisable here, unlike with type.
             */
            public int subjectType;   ///- 科目类型(6=托福 8=雅思 10=听说)
            public String fileType;  /// - 文件类型(mp3 mp4 word pdf TOEFL)
            public String htmlImgPath; // 雅思摘要图片地址


            /**
             * Kept as a string like the other charge flags. Its accessors appear at the end of the
             * class, after the other pairs.
             */
            public String isIosCharges;  /// -0不需要购买，无法试听
            public String iosCost;
            /**
             * No comment in the code gives its encoding, and this class does not check it.
             */
            public String isBuy;

            /**
             * Has accessors but no comment or use in this class.
             */
            public String otherCost;




            public void setFid(String fid) {
                this.fid = fid;
            }

            public String getFid() {
                return fid;
            }

            public void setIsBuy(String isBuy) {
                this.isBuy = isBuy;
            }

            public String getIsBuy() {
                return isBuy;
            }

            public void setOtherCost(String otherCost) {
                this.otherCost = otherCost;
            }

            public String getOtherCost() {
                return otherCost;
            }

            public void setFcPicPath(String fcPicPath) {
                this.fcPicPath = fcPicPath;
            }

            public String getFcPicPath() {
                return fcPicPath;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }

            public String getBuyTime() {
                return buyTime;
            }

            public void setIsCharges(String isCharges) {
                this.isCharges = isCharges;
            }

            public String getIsCharges() {
                return isCharges;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setSubjectType(int subjectType) {
                this.subjectType = subjectType;
            }

            public int getSubjectType() {
                return subjectType;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public void setBrowseTimes(String browseTimes) {
                this.browseTimes = browseTimes;
            }

            public String getBrowseTimes() {
                return browseTimes;
            }

            public void setIosPrice(String iosPrice) {
                this.iosPrice = iosPrice;
            }

            public String getIosPrice() {
                return iosPrice;
            }

            public void setIosCost(String iosCost) {
                this.iosCost = iosCost;
            }

            public String getIosCost() {
                return iosCost;
            }

            public void setForecastTime(String forecastTime) {
                this.forecastTime = forecastTime;
            }

            public String getForecastTime() {
                return forecastTime;
            }

            public void setHtmlImgPath(String htmlImgPath) {
                this.htmlImgPath = htmlImgPath;
            }

            public String getHtmlImgPath() {
                return htmlImgPath;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            public String getFileType() {
                return fileType;
            }

            public void setIsIosCharges(String isIosCharges) {
                this.isIosCharges = isIosCharges;
            }

            public String getIsIosCharges() {
                return isIosCharges;
            }

            /**
             * Same reflective dump over this bean's public fields. Both int fields print their
             * numbers, and null strings print as "null".
             */
            @Override
            public String toString() {
                String s = "";
                Field[] fs= this.getClass().getFields();
                for(Field f:this.getClass().getFields()){
                    try {
                        Object val = f.get(this);
                        s = s + f.getName()+"="+val+"\n,";
                    }catch (Exception e){

                    }
                }
                // The empty check protects substring from a length of -1 when no public fields are
                // found.
                s = this.getClass().getSimpleName()+"["+(fs.length==0?"":s.substring(0,s.length()-1))+"]";
                return s;
            }
        }
    }
}
