/*
 * Concrete subclass with no members, so that the abstract SMS row factory can be instantiated.
 */
package app.sms.save;

public final class SmsViewHolderFactoryImpl extends SmsDataViewHolder.SmsViewHolderFactory {
}
