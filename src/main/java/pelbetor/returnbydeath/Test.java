/*
 * Prints to standard output whatever m_28876_ returns for a given IronGolem.
 */
package pelbetor.returnbydeath;

import net.minecraft.world.entity.animal.IronGolem;

public class Test {

    public void test(IronGolem golem){
        System.out.println(golem.m_28876_());
    }
}
