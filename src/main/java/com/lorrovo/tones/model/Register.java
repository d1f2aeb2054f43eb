/*
 * Holds the sign-up fields, each with a getter and setter that store and return values with no
 * checks.
 */
package com.lorrovo.tones.model;

/**
 * Sign-up form: user name, password, email, sex and the birth date as day, month and year.
 */
public class Register {
    private String fname;
    private String pass;
    private String email;
    /**
     * The boxed Integer fields stay null until set, whereas an int field would default to 0.
     */
    private Integer sex;
    private Integer n3;
    private Integer n3a;
    private Integer n3b;

    /**
     * Each getter returns null for a field that was never set.
     */
    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getN3() {
        return n3;
    }

    public void setN3(Integer n3) {
        this.n3 = n3;
    }

    public Integer getN3a() {
        return n3a;
    }

    public void setN3a(Integer n3a) {
        this.n3a = n3a;
    }

    public Integer getN3b() {
        return n3b;
    }

    public void setN3b(Integer n3b) {
        this.n3b = n3b;
    }
}
