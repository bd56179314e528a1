/*
 * Plain holder of two strings and a long, with no behavior.
 */
package app.login2;

public final class PendingLogin {
  public String token;
  public String secret;
  public long expireTime;
}
