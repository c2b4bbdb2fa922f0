/*
 * Holds a response made of an info string, an int status and a Result, which splits into a list of
 * NewList entries and a LabList of three Subject lists. Every level is a class with public fields
 * plus matching getters and setters. Each nested type is a non-static inner class, so creating one
 * with new needs an instance of the class around it. Data is owned downward: the pack owns Result,
 * Result owns the lists, and a Subject can hold further Subjects. Object fields that are never set
 * stay null, and number fields stay 0.
 */
package com.sydanex.listening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

public class ListenLabDataNewPack {
	public String info;
	public Result result;
	public int status;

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

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Inner, not static: outside code creates it as pack.new Result(), and it keeps a reference to
	 * that pack.
	 */
	public class Result {
		/**
		 * Null until set, so code that loops over it has to check first.
		 */
		public List<NewList> newList;
		public LabList labList;

		public List<NewList> getNewList() {
			return newList;
		}

		public void setNewList(List<NewList> newList) {
			this.newList = newList;
		}

		public LabList getLabList() {
			return labList;
		}

		public void setLabList(LabList labList) {
			this.labList = labList;
		}

		/**
		 * Groups three categories whose classes have the same shape, one List<Subject> each, so
		 * code that reads one can read the others the same way.
		 */
		public class LabList {

			public Toefl toefl;
			public Ielts ielts;
			public Englishstudy englishstudy;

			public Toefl getToefl() {
				return toefl;
			}

			public void setToefl(Toefl toefl) {
				this.toefl = toefl;
			}

			public Ielts getIelts() {
				return ielts;
			}

			public void setIelts(Ielts ielts) {
				this.ielts = ielts;
			}

			public Englishstudy getEnglishstudy() {
				return englishstudy;
			}

			public void setEnglishstudy(Englishstudy englishstudy) {
				this.englishstudy = englishstudy;
			}

			public class Ielts {
				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}
			}

			public class Toefl {
				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}
			}

			public class Englishstudy {
				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}
			}

			/**
			 * Recursive: subject holds child Subjects of this same type, so the data forms a tree.
			 * A leaf may have a null or an empty list, and code that walks the tree must stop on
			 * both.
			 */
			public class Subject {
				public String title;
				public String tid;
				public String desc;
				public List<Subject> subject;

				public String labImgeUrl;

				public void setTitle(String title) {
					this.title = title;
				}

				public String getTitle() {
					return title;
				}

				public void setTid(String tid) {
					this.tid = tid;
				}

				public String getTid() {
					return tid;
				}

				public void setDesc(String desc) {
					this.desc = desc;
				}

				public String getDesc() {
					return desc;
				}

				public List<Subject> getSubject() {

					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}

				public String getLabImgeUrl() {
					return labImgeUrl;
				}

				public void setLabImgeUrl(String labImgeUrl) {
					this.labImgeUrl = labImgeUrl;
				}
			}
		}

		/**
		 * One list entry. Dates appear in two forms, PUBLIC_DATE as text and CreateTime and
		 * UPDATE_DATE as longs, and nothing here converts between them.
		 */
		public class NewList {
			public String Name;
			public int ID;
			public int IS_RECOMMEND;
			public int IS_HOT;
			public String PAPER_PIC_PATH;
			public String PUBLIC_DATE;
			public int pid;
			public int cid;
			public String htmlurl;
			public int lrcNum;
			public int IS_ESSENCE;
			public String PaperZip;
			public int playtimes;
			public int understand;
			public long CreateTime;
			public long UPDATE_DATE;
			public int puseType;

			public void setPuseType(int puseType) {
				this.puseType = puseType;
			}

			public int getPuseType() {
				return puseType;
			}

			public void setUPDATE_DATE(long UPDATE_DATE) {
				this.UPDATE_DATE = UPDATE_DATE;
			}

			public long getUPDATE_DATE() {
				return UPDATE_DATE;
			}

			public void setCreateTime(long CreateTime) {
				this.CreateTime = CreateTime;
			}

			public long getCreateTime() {
				return CreateTime;
			}

			public void setUnderstand(int understand) {
				this.understand = understand;
			}

			public int getUnderstand() {
				return understand;
			}

			public void setPlaytimes(int playtimes) {
				this.playtimes = playtimes;
			}

			public int getPlaytimes() {
				return playtimes;
			}

			public void setPaperZip(String PaperZip) {
				this.PaperZip = PaperZip;
			}

			public String getPaperZip() {
				return PaperZip;
			}

			public void setIS_ESSENCE(int IS_ESSENCE) {
				this.IS_ESSENCE = IS_ESSENCE;
			}

			public int getIS_ESSENCE() {
				return IS_ESSENCE;
			}

			public void setLrcNum(int lrcNum) {
				this.lrcNum = lrcNum;
			}

			public int getLrcNum() {
				return lrcNum;
			}

			public void setHtmlurl(String htmlurl) {
				this.htmlurl = htmlurl;
			}

			public String getHtmlurl() {
				return htmlurl;
			}

			public void setPid(int pid) {
				this.pid = pid;
			}

			public int getPid() {
				return pid;
			}

			public void setPUBLIC_DATE(String PUBLIC_DATE) {
				this.PUBLIC_DATE = PUBLIC_DATE;
			}

			public String getPUBLIC_DATE() {
				return PUBLIC_DATE;
			}

			public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
				this.PAPER_PIC_PATH = PAPER_PIC_PATH;
			}

			public String getPAPER_PIC_PATH() {
				return PAPER_PIC_PATH;
			}

			public void setName(String Name) {
				this.Name = Name;
			}

			public String getName() {
				return Name;
			}

			public void setIS_HOT(int IS_HOT) {
				this.IS_HOT = IS_HOT;
			}

			public int getIS_HOT() {
				return IS_HOT;
			}

			public void setIS_RECOMMEND(int IS_RECOMMEND) {
				this.IS_RECOMMEND = IS_RECOMMEND;
			}

			public int getIS_RECOMMEND() {
				return IS_RECOMMEND;
			}

			public void setID(int ID) {
				this.ID = ID;
			}

			public int getID() {
				return ID;
			}

			public void setCid(int cid) {
				this.cid = cid;
			}

			public int getCid() {
				return cid;
			}

			/**
			 * Builds ClassName[...] by reflection over the public fields, so a public field added
			 * to NewList shows up here without edits. Each entry is written as name=value followed
			 * by a newline and a comma. A field whose read throws is skipped silently.
			 */
			public String toString() {
				String result = "";
				// getFields also returns inherited public fields, and its order is not fixed, so
				// the printed order of entries may vary.
				Field[] arrField = getClass().getFields();
				for (Field f : getClass().getFields()) {
					try {
						result += f.getName() + "=" + f.get(this) + "\n,";
					} catch (Exception e) {
					}
				}
				// The substring drops only the last character, the trailing comma, and keeps the
				// final newline. If Name=A and ID=3 were the only fields, result would be
				// "Name=A\n,ID=3\n," and the output would end with "ID=3\n]". With no public
				// fields, the empty string is used as it is.
				return getClass().getSimpleName()
						+ "["
						+ (arrField.length != 0 ? result.toString().substring(0,
								result.length() - 1) : result) + "]";
			}

		}

	}
}
