/*
 * Wraps a response status code, an info message and a Result holding the exam date, location,
 * study-abroad location, target score, location id and subject type, all as strings. Unlike the
 * other pack classes here, getResult never returns null: if the field is empty, it creates a blank
 * Result and stores it first.
 */
package com.sydanex.listening.gson.common;

public class ExamInfoPack {

    public int status;
    public String info;
    /**
     * Public and can be null. Only the getter guards against that, so direct field reads still
     * need a null check.
     */
    public Result result;

    public Result getResult() {
        // Lazy creation changes this pack as a side effect. After the first call, result holds a
        // Result whose fields are all null, and later calls return that same object.
        if(result == null){
            // Works without naming an outer instance because Result is an inner class and this
            // call runs inside an ExamInfoPack method.
            result = new Result();
        }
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

    public class Result {

        public String examDate;
        public String examLocation;
        public String abroadStudyLoc;
        public String targetScore;
        /**
         * Kept as a string even though it is an id. Every field of Result is a string.
         */
        public String exam_location_id;
        public String subjectType;/// 考试类型（0：考试；1：不考试）


        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }

        public String getExamDate() {
            return examDate;
        }

        public void setExamLocation(String examLocation) {
            this.examLocation = examLocation;
        }

        public String getExamLocation() {
            return examLocation;
        }

        public void setAbroadStudyLoc(String abroadStudyLoc) {
            this.abroadStudyLoc = abroadStudyLoc;
        }

        public String getAbroadStudyLoc() {
            return abroadStudyLoc;
        }

        public void setTargetScore(String targetScore) {
            this.targetScore = targetScore;
        }

        public String getTargetScore() {
            return targetScore;
        }

        public void setExam_location_id(String exam_location_id) {
            this.exam_location_id = exam_location_id;
        }

        public String getExam_location_id() {
            return exam_location_id;
        }

        public String getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(String subjectType) {
            this.subjectType = subjectType;
        }
    }

}
