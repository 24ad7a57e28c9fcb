/*
 * Shared InstanceProvider whose private constructor makes INSTANCE the only object.
 */
package unnamed;

public final class DefaultSingleton
        implements InstanceProvider{
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();

    private DefaultSingleton(){
    }
}
