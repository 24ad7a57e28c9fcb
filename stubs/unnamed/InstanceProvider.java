// Stand-in for the library interface that DefaultSingleton implements (no served library has it).
package unnamed;

/**
 * Marks a class that provides a shared instance of itself.
 */
public interface InstanceProvider {
}
