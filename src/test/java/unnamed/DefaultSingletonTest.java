/*
 * Checks that DefaultSingleton.INSTANCE is an InstanceProvider of that class, and that the only
 * declared constructor is private, so no other code can make a second instance with new.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class DefaultSingletonTest {

    @Test
    public void instanceIsTheOnlyOneThatCanBeMade() {
        InstanceProvider provider = DefaultSingleton.INSTANCE;
        assertTrue(provider instanceof DefaultSingleton);
        Constructor<?>[] constructors = DefaultSingleton.class.getDeclaredConstructors();
        assertEquals(1, constructors.length);
        assertTrue(Modifier.isPrivate(constructors[0].getModifiers()));
    }
}
