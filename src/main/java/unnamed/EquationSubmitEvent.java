package unnamed;

public class EquationSubmitEvent {
}
