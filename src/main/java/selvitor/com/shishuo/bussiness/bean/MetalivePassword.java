/*
 * Holds two password strings, one for the teacher and one for the student, which plain accessors
 * store and return unchanged; both are null until their setters are called.
 */
package selvitor.com.shishuo.bussiness.bean;

public class MetalivePassword {
    private String teacherCCpassword;
    private String studentCCpassword;
    public MetalivePassword(){}
    public String getTeacherCCpassword() {
        return teacherCCpassword;
    }

    public void setTeacherCCpassword(String teacherCCpassword) {
        this.teacherCCpassword = teacherCCpassword;
    }

    public String getStudentCCpassword() {
        return studentCCpassword;
    }

    public void setStudentCCpassword(String studentCCpassword) {
        this.studentCCpassword = studentCCpassword;
    }
}
