/*
 * Holds a list of exam paper sections for the multi-paper mode. Each section carries
 * question-number bounds, audio and file names, IDs, a category, and a nested list of per-question
 * file entries. All three classes are public-field holders with accessor pairs. Each one overrides
 * toString with the same reflective routine, so printing the outer object also prints every
 * section and, inside it, every file entry. The inner classes are non-static, so code that builds
 * them must go through an enclosing instance, as in outer.new PaperSectionList().
 */
package com.sydanex.listening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

//<p>多套试卷模式</p>
public class ExamConfigList2 {
    /**
     * Stays null until it is set, and the getter returns it unchanged, so callers must check for
     * null before they iterate.
     */
    public List<PaperSectionList> paperSectionList;

    public void setPaperSectionList(List<PaperSectionList> paperSectionList) {
        this.paperSectionList = paperSectionList;
    }

    public List<PaperSectionList> getPaperSectionList() {
        return paperSectionList;
    }

    @Override
    public String toString() {
        // Builds "ClassName[name=value\n,name=value\n]" from the public fields only. For
        // paperSectionList = [a, b], the list's own toString puts the sections inside "[...]", and
        // each section prints through its own toString.
        String s = "";
        // This array serves only as the empty check at the end. The loop calls getFields again.
        Field[] fs= this.getClass().getFields();
        for(Field f:this.getClass().getFields()){
            try {
                // Any exception from reading the field is swallowed, so that field is left out of
                // the text and does not abort the dump.
                Object val = f.get(this);
                // A null value prints as "null" through string concatenation. Each entry ends with
                // "\n,", so the last comma has to be removed afterwards.
                s = s + f.getName()+"="+val+"\n,";
            }catch (Exception e){

            }
        }
        // Dropping the last character turns "a=1\n,b=2\n," into "a=1\n,b=2\n". With no public
        // fields, s stays "" and substring(0, -1) would throw, which is why the length test is
        // there.
        s = this.getClass().getSimpleName()+"["+(fs.length==0?"":s.substring(0,s.length()-1))+"]";
        return s;
    }

    /**
     * A non-static inner class: each instance belongs to an ExamConfigList2 instance.
     */
    public class PaperSectionList {

        /**
         * This field has the same name as the nested type. In type positions such as
         * List<FileList> the name means the class. In expressions, such as the assignment in
         * setFileList, it means this field.
         */
        public List<FileList> FileList;  ///分部的选项列表
        /**
         * Kept as a string together with QNumberEnd. Nothing in this class parses or checks that
         * begin is not greater than end.
         */
        public String QNumberBegin; //题起始号
        public String ScCount;
        public String AudioFiles;
        public String FileName;
        public String QNumberEnd;
        public String QID; ///试卷ID
        public String SectionID; //// 部ID
        /**
         * Stored as a string, so the 0/1 values in the trailing comment have to be compared as the
         * strings "0" and "1".
         */
        public String catagory; // 考试类型   0:多套 1:单套

        public String getCatagory() {
            return catagory;
        }

        public void setCatagory(String catagory) {
            this.catagory = catagory;
        }

        public List<FileList> getFileList() {
            return FileList;
        }

        public void setFileList(List<FileList> fileList) {
            FileList = fileList;
        }


        public void setQNumberBegin(String QNumberBegin) {
            this.QNumberBegin = QNumberBegin;
        }

        public String getQNumberBegin() {
            return QNumberBegin;
        }

        public void setScCount(String ScCount) {
            this.ScCount = ScCount;
        }

        public String getScCount() {
            return ScCount;
        }

        public void setAudioFiles(String AudioFiles) {
            this.AudioFiles = AudioFiles;
        }

        public String getAudioFiles() {
            return AudioFiles;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }

        public String getFileName() {
            return FileName;
        }

        public void setQNumberEnd(String QNumberEnd) {
            this.QNumberEnd = QNumberEnd;
        }

        public String getQNumberEnd() {
            return QNumberEnd;
        }

        public void setQID(String QID) {
            this.QID = QID;
        }

        public String getQID() {
            return QID;
        }

        public void setSectionID(String SectionID) {
            this.SectionID = SectionID;
        }

        public String getSectionID() {
            return SectionID;
        }

        /**
         * Same reflective dump as the outer class. The FileList field prints as a list of
         * FileList[...] entries, which makes the output nested and spread over several lines.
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
         * Nested inside PaperSectionList and non-static, so an instance needs a PaperSectionList
         * instance.
         */
        public class FileList {

            public String AddTitle; //  --多选题用
            public String FileName;  //1.1.m4a -- 音频文件
            public String QContentId; //--题ID
            public String AddAudio; //1.1.m4a-- 音频文件
            public String order; //  2--题
            public String SCcode; //  --分部ID

            public void setAddTitle(String AddTitle) {
                this.AddTitle = AddTitle;
            }

            public String getAddTitle() {
                return AddTitle;
            }

            public void setFileName(String FileName) {
                this.FileName = FileName;
            }

            public String getFileName() {
                return FileName;
            }

            public void setQContentId(String QContentId) {
                this.QContentId = QContentId;
            }

            public String getQContentId() {
                return QContentId;
            }

            public void setAddAudio(String AddAudio) {
                this.AddAudio = AddAudio;
            }

            public String getAddAudio() {
                return AddAudio;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getOrder() {
                return order;
            }

            public String getSCcode() {
                return SCcode;
            }

            public void setSCcode(String SCcode) {
                this.SCcode = SCcode;
            }
            /**
             * Lists the six public string fields. When there are no exceptions, the dump contains
             * one name=value entry per field.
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

        }

    }
}
