/*
 * Turns a numeric code into its Chinese label, using a separate table for each of four categories
 * picked by type: "level", "subject", "type2" and "item". An unknown type, or a value outside the
 * chosen table, leaves the result null, so callers must handle null.
 */
package selvitor.com.shishuo.util;

/**
 * 这个类用于将接口中返回的数值转换为对应的字符串
 */

public class ParseToStringUtil_2 {

    public static String parseToString(String type, int value) {
        String string =null;

        // Switching on a String compares it with equals; a null type throws NullPointerException
        // before any case is tried.
        switch (type) {
            // Codes 0–3 give the school stages from kindergarten up to senior high.
            case "level":
                switch (value) {
                    case 0:
                        string = "幼儿";
                        break;
                    case 1:
                        string =  "小学";
                        break;
                    case 2:
                        string =  "初中";
                        break;
                    case 3:
                        string =  "高中";
                        break;
                }
                // Without this break, control would fall into the "subject" case: level 1 would
                // first become 小学 and then be overwritten with 数学.
                break;

            // Codes 0–14 give the subjects; 13 is "other" and 14 is "comprehensive".
            case "subject":
                switch (value) {
                    case 0:
                        string =  "语文";
                        break;
                    case 1:
                        string =  "数学";
                        break;
                    case 2:
                        string =  "英语";
                        break;
                    case 3:
                        string =  "物理";
                        break;
                    case 4:
                        string =  "化学";
                        break;
                    case 5:
                        string =  "生物";
                        break;
                    case 6:
                        string =  "历史";
                        break;
                    case 7:
                        string =  "地理";
                        break;
                    case 8:
                        string =  "政治";
                        break;
                    case 9:
                        string =  "体育";
                        break;
                    case 10:
                        string =  "美术";
                        break;
                    case 11:
                        string =  "信息";
                        break;
                    case 12:
                        string =  "音乐";
                        break;
                    case 13:
                        string =  "其他";
                        break;
                    case 14:
                        string =  "综合";
                        break;
                }
                break;

            // Codes 0–4 give the teaching-assessment formats: lecture talk, segment teaching,
            // trial teaching, structured interview and defence.
            case "type2":
                switch (value) {
                    case 0:
                        string =  "说课";
                        break;
                    case 1:
                        string =  "片段教学";
                        break;
                    case 2:
                        string =  "试教";
                        break;
                    case 3:
                        string =  "结构化面试";
                        break;
                    case 4:
                        string =  "答辩";
                        break;
                }
                break;


           // 0 is the teacher qualification certificate and 1 is teacher recruitment; any other
           // value stays null.
           case "item":
                switch (value) {
                    case 0:
                        string =  "教师资格证";
                        break;
                    case 1:
                        string =  "教师招聘";
                        break;
                }
                break;

        }

        return string;
    }

}
