public enum EnumType {
	FIRST, SECOND, THIRD;
	int id;
}
