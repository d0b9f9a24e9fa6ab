// Stand-in for DataFixerUpper's Type (plain host for the mod's tests; only the parameter type of BlockEntityType.Builder.build).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
