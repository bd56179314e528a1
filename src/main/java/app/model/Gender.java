/*
 * Gender values: UNKNOWN, plus MALE and FEMALE.
 */
package app.model;

/**
 * 枚举：性别
 */
public enum Gender {

    UNKNOWN,
    MALE,
    FEMALE
}
