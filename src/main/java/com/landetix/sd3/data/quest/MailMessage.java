/*
 * Declares the public class MailMessage, which has no fields or methods.
 */
package com.landetix.sd3.data.quest;

public class MailMessage {
}
