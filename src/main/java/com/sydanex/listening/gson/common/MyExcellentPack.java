/*
 * Holds a stats response made of info, an int status and a Result of four Strings. Result is a
 * non-static inner class, so creating one with new needs a pack instance.
 */
package com.sydanex.listening.gson.common;

public class MyExcellentPack {
	public String info;
	public Result result;
	public int status;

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

	public class Result {
		/**
		 * All four values are Strings, so a reader must parse any number they hold. Each is null
		 * if it was never set.
		 */
		public String userper;
		public String dayLength;
		public String sTotalLength;
		public String sAverageLength;

		public void setDayLength(String dayLength) {
			this.dayLength = dayLength;
		}

		public String getDayLength() {
			return dayLength;
		}

		/**
		 * The accessor names capitalise the s prefix, while the field name keeps it lower case.
		 */
		public void setSTotalLength(String sTotalLength) {
			this.sTotalLength = sTotalLength;
		}

		public String getSTotalLength() {
			return sTotalLength;
		}

		public void setSAverageLength(String sAverageLength) {
			this.sAverageLength = sAverageLength;
		}

		public String getSAverageLength() {
			return sAverageLength;
		}

		public void setUserper(String userper) {
			this.userper = userper;
		}

		public String getUserper() {
			return userper;
		}

	}
}
