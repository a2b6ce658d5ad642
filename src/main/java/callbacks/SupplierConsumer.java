package callbacks;

/**
 * Interface for classes that can consume a SerializableSupplier.
 */
public interface SupplierConsumer {
	/**
	 * The wildcard accepts suppliers of any result type.
	 */
	void setSupplier(SerializableSupplier<?> supplier);
	void clear();
}
