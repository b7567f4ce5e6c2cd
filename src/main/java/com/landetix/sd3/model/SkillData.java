/*
 * Declares the public class SkillData, which has no fields or methods.
 */
package com.landetix.sd3.model;

public class SkillData {
}
