/*
 * Runs the shop screen as a small state machine: three skill-tree buttons and a level-up button
 * slide in, and tapping one either opens a sliding level-up box or animates the buttons away and
 * lays out that tree's skill nodes, whose taps open a skill box. The flags isLevelUpBox,
 * isSkillScreen, isSkillBox and isAnimating record which layer is in front, and onBackKeyPressed
 * closes that layer one step at a time. Touch areas are registered and unregistered so only the
 * front layer reacts, and the bars are locked while a box is open. As an Observer, update closes
 * or refreshes views on character change and disables or restores touch input when the bars expand
 * or retract.
 */
package com.eldabex.pixelinfect.customization.view;

import com.eldabex.pixelinfect.PixelInfectMain;
import com.eldabex.pixelinfect.customization.data.Skill;
import com.eldabex.pixelinfect.customization.model.Characters;
import com.eldabex.pixelinfect.customization.model.SkillTree;
import com.eldabex.pixelinfect.customization.ui.LevelUpBox;
import com.eldabex.pixelinfect.customization.ui.LevelUpButton;
import com.eldabex.pixelinfect.customization.ui.SkillBox;
import com.eldabex.pixelinfect.customization.ui.SkillNode;
import com.eldabex.pixelinfect.customization.ui.SkillTreeButton;
import com.eldabex.pixelinfect.mainmenu.ui.Bars;
import com.eldabex.pixelinfect.mainmenu.util.ScreenDimensions;
import com.eldabex.pixelinfect.mainmenu.view.BaseScene;
import com.eldabex.pixelinfect.mainmenu.view.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;

/**
 * Scena dello shop che PI offre. Contiene 3 bottoni (@SkillTreeButton) che permetttono di accedere e costruire tutti i relativi
 * skill trees. Inoltre contiene un bottone per poter accedere alla schermata di Level up (@LevelUpButton)
 */

public class ShopScene extends BaseScene implements Observer {

    /**
     * Il pulsante di attacco
     */
    private SkillTreeButton attackButton;
    /**
     * Il pulsante di difesa
     */
    private SkillTreeButton defenseButton;
    /**
     * Il pulsante di velocità
     */
    private SkillTreeButton speedButton;
    /**
     * Il pulsante di level up
     */
    private LevelUpButton levelUpButton;
    /**
     * Permette di muoversi tra le stat del virus all'interno della scena.
     */
    private Bars bars;
    /**
     * Tiene il conto dello skill tree selezionato
     */
    private int selectedSkillTree;
    /**
     * Tiene il conto di tutti i nodes dello skill tree
     */
    private List<SkillNode> nodes;
    /**
     * Conrolla se si trova dentro ad un skill tree
     */
    private boolean isSkillScreen;
    /**
     * Controlla se si trova dentro ad un livello box
     */
    private boolean isLevelUpBox;
    /**
     * Controlla di essere dentro ad una skill box
     */
    private boolean isSkillBox;
    /**
     * Controlla se una animazione di qualche tipo è in corso
     */
    private boolean isAnimating;
    /**
     * Box di livello
     */
    private LevelUpBox levelUpBox;
    /**
     * Skill box
     */
    private SkillBox skillBox;

    /**
     * Metodo per creare la scena
     */
    @Override
    public void createScene() {
        // Order matters: createMenuChildScene builds the buttons and boxes that positionChilds,
        // setListeners and attachChilds dereference, and setZIndexes sorts only after everything
        // is attached.
        createBackground();
        createMenuChildScene();
        positionChilds();
        setListeners();
        attachChilds();
        setZIndexes();
    }

    /**
     * Metodo da richiamare onBackKeyPressed. Permette di scenegiare all'interno della scena nel
     * modo giusto
     */
    @Override
    public void onBackKeyPressed() {
        // Priority is level-up box, then skill box, then skill tree, then the menu scene. While
        // isAnimating is true inside a skill tree, no branch matches, so back is ignored for the
        // 1.5 s exit animation.
        if (isLevelUpBox) {
            // Reverses the slide-in done by the level-up click: x goes from 0 to -width over 0.5 s
            // at fixed y height/3.
            levelUpBox.registerEntityModifier(new MoveModifier(0.5f, 0, -width, height / 3f, height / 3f));
            isLevelUpBox = false;
            bars.unlock();
            // The buttons lost their touch areas and click listeners in unsetListeners when the
            // box opened, so both are restored here.
            setListeners();
        } else if (isSkillScreen && !isAnimating && isSkillBox) {
            // discardSkillBox only clears isSkillBox and animates the box out, while
            // setNodeListeners gives back the node touch areas removed when a node was tapped.
            discardSkillBox();
            setNodeListeners();
        } else if (isSkillScreen && !isAnimating && !isSkillBox) {
            // Brings the buttons back, re-registers their listeners and schedules teardown of the
            // current nodes.
            showSkillTreeButton();
            isSkillScreen = false;
        } else if (!isSkillScreen && !isLevelUpBox) {
            // Reached only when no box and no skill tree is open.
            SceneManager.getInstance().createMenuScene();
        }
    }

    /**
     * Restituisce il tipo di questa scena
     *
     * @return Tipo di scena
     */
    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_SHOP;
    }

    /**
     * Permette di unregistrare tutto
     */
    @Override
    public void disposeScene() {
        // The bars are disposed before the scene detaches and disposes itself.
        bars.dispose();
        detachSelf();
        dispose();
    }

    /**
     * Crea il menù per lo skill tree e tutti i relativi componenti
     */
    private void createMenuChildScene() {
        bars = new Bars(activity, this, this, resourcesManager, vbom);
        // Starts empty; buildSkillTree appends 20 nodes and discardNodes clears the list again.
        nodes = new ArrayList<>();
        // The level-up box spans the full width and a quarter of the height; positionChilds parks
        // it off-screen.
        levelUpBox = new LevelUpBox(this, 0, 0, width, height / 4f);
        // All three tree buttons share one size, width/2 - width/10 - width/40: with width 800
        // that is 400 - 80 - 20 = 300. The last argument 0, 1 or 2 matches the id later stored in
        // selectedSkillTree.
        attackButton = new SkillTreeButton(width / 2f - width / 10f - width / 40f, height / 4f, 0);
        defenseButton = new SkillTreeButton(width / 2f - width / 10f - width / 40f, height / 4f, 1);
        speedButton = new SkillTreeButton(width / 2f - width / 10f - width / 40f, height / 4f, 2);
        // Full width minus a width/50 margin on each side: with width 800, 800 - 32 = 768.
        levelUpButton = new LevelUpButton(0, 0, width - (width / 50f * 2), height / 10f);
    }

    /**
     * Setta la posizione dei vari bottoni
     */
    private void positionChilds() {
        // Attack slides in from the left to x = width/10 and defense from 2*width to width/2 +
        // width/40. With width 800 and buttons 300 wide, they span 80..380 and 420..720, leaving a
        // 40 px gap.
        attackButton.registerEntityModifier(new MoveModifier(0.2f, -width, width / 10f, height / 5f, height / 5f));
        attackButton.setSize(width / 2f - width / 10f - width / 40f, height / 4f);
        defenseButton.registerEntityModifier(new MoveModifier(0.2f, width * 2, width / 2f + width / 40f, height / 5f, height / 5f));
        defenseButton.setSize(width / 2f - width / 10f - width / 40f, height / 4f);
        // Speed rises from height*2 to height/2.5 with x fixed at the centre; it uses
        // attackButton's width, which was just set to the same value speed gets.
        speedButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2, height * 2, height / 2.5f));
        speedButton.setSize(width / 2f - width / 10f - width / 40f, height / 4f);
        // The level-up button rises from height*2 to height - height/4, e.g. 960 for height 1280,
        // over 0.4 s.
        levelUpButton.registerEntityModifier(new MoveModifier(0.4f, width / 50f, width / 50f, height * 2, height - height / 4f));
        levelUpButton.setSize(width - (width / 50f * 2), height / 10f);
        // Kept off-screen at -width until the level-up click slides it in.
        levelUpBox.setPosition(-width, height / 3f);
    }

    /**
     * Setta i listeners dei bottoni
     */
    public void setListeners() {
        // Each tree button stores its id, starts the exit animation, builds the nodes and sets
        // both flags. unsetListeners then removes every button's touch area and listener so a
        // second tap cannot build another tree during the animation; isAnimating is cleared later
        // by the last step of exitSkillTreeButton.
        attackButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                selectedSkillTree = 0;
                exitSkillTreeButton(selectedSkillTree);
                buildSkillTree(selectedSkillTree);
                isSkillScreen = true;
                isAnimating = true;
                unsetListeners();
            }
        });

        defenseButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                selectedSkillTree = 1;
                exitSkillTreeButton(selectedSkillTree);
                buildSkillTree(selectedSkillTree);
                isSkillScreen = true;
                isAnimating = true;
                unsetListeners();
            }
        });

        speedButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                selectedSkillTree = 2;
                exitSkillTreeButton(selectedSkillTree);
                buildSkillTree(selectedSkillTree);
                isSkillScreen = true;
                isAnimating = true;
                unsetListeners();
            }
        });

        // Slides the box in from -width to 0 and locks the bars; onBackKeyPressed slides it back,
        // unlocks the bars and calls setListeners again.
        levelUpButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                isLevelUpBox = true;
                levelUpBox.registerEntityModifier(new MoveModifier(0.5f, -width, 0, height / 3f, height / 3f));
                unsetListeners();
                bars.lock();
            }
        });

        // These registrations are undone by unsetListeners, and setListeners is called again from
        // the back key, showSkillTreeButton and BARS_RETRACTED.
        registerTouchArea(attackButton);
        registerTouchArea(defenseButton);
        registerTouchArea(speedButton);
        registerTouchArea(levelUpButton);
        // With binding on ACTION_DOWN, the touch area that received the down event keeps getting
        // the following move and up events.
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * Unregister tutto
     */
    private void unsetListeners() {
        // Removes both the touch areas and the click listeners; setListeners restores both.
        unregisterTouchArea(attackButton);
        unregisterTouchArea(defenseButton);
        unregisterTouchArea(speedButton);
        unregisterTouchArea(levelUpButton);
        attackButton.setOnClickListener(null);
        defenseButton.setOnClickListener(null);
        speedButton.setOnClickListener(null);
        levelUpButton.setOnClickListener(null);
    }

    /**
     * Attacca i figli
     */
    private void attachChilds() {
        attachChild(attackButton);
        attachChild(defenseButton);
        attachChild(speedButton);
        attachChild(levelUpButton);
        attachChild(levelUpBox);
    }

    /**
     * Setta gli ZIndex
     */
    private void setZIndexes() {
        // Buttons and level-up box share z 0. buildSkillTree puts nodes at -1, so the nodes draw
        // behind them. sortChildren is what applies the new z order.
        attackButton.setZIndex(0);
        defenseButton.setZIndex(0);
        speedButton.setZIndex(0);
        levelUpButton.setZIndex(0);
        levelUpBox.setZIndex(0);

        sortChildren();
    }

    /**
     * Mostra i bottoni, con le relative posizioni, dalla posizione di partenza
     */
    private void showSkillTreeButton() {
        // The same entry animations as positionChilds. Each starts from a fixed off-screen point,
        // wherever the exit animation left the button.
        attackButton.registerEntityModifier(new MoveModifier(0.2f, -width, width / 10f, height / 5f, height / 5f));
        defenseButton.registerEntityModifier(new MoveModifier(0.2f, width * 2, width / 2f + width / 40f, height / 5f, height / 5f));
        speedButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2, height * 2, height / 2.5f));
        levelUpButton.registerEntityModifier(new MoveModifier(0.4f, width / 50f, width / 50f, height * 2, height - height / 4f));
        setListeners();
        // Node teardown is queued on the update thread, so it runs after this method returns.
        discardNodes();
    }

    /**
     * Anima l'uscita dei bottoni, in base al tipo di skill tree che li chiama
     *
     * @param type Tipo di skill tree
     */
    private void exitSkillTreeButton(int type) {
        // The chosen button moves in three 0.5 s steps: to the screen centre, a width/40 nudge,
        // then off-screen. The other buttons leave in 0.2 s. Only the third step's
        // onModifierFinished clears isAnimating. For case 0 with width 800 and button width 300, x
        // goes 80 → 250 → 270 → 1600.
        switch (type) {
            case 0:
                attackButton.registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, width / 10f, width / 2f - attackButton.getWidth() / 2, height / 5f, height / 2f - attackButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2 + width / 40f, height / 2f - attackButton.getHeight() / 2, height / 2f - attackButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - attackButton.getWidth() / 2 + width / 40f, width * 2, height / 2f - attackButton.getHeight() / 2, height / 2f - attackButton.getHeight() / 2) {
                            @Override
                            protected void onModifierFinished(IEntity pItem) {
                                super.onModifierFinished(pItem);
                                isAnimating = false;
                            }
                        }));
                defenseButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f + width / 40f, width * 2, height / 5f, height / 5f));
                speedButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2, height / 2.5f, height * 2));
                break;

            case 1:
                attackButton.registerEntityModifier(new MoveModifier(0.2f, width / 10f, -width, height / 5f, height / 5f));
                // Mirrors case 0 for defense: it nudges left by width/40 and exits to -width.
                defenseButton.registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, width / 2f + width / 40f, width / 2f - defenseButton.getWidth() / 2, height / 5f, height / 2f - defenseButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - defenseButton.getWidth() / 2, width / 2f - defenseButton.getWidth() / 2 - width / 40f, height / 2f - defenseButton.getHeight() / 2, height / 2f - defenseButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - defenseButton.getWidth() / 2 - width / 40f, -width, height / 2f - defenseButton.getHeight() / 2, height / 2f - defenseButton.getHeight() / 2) {
                            @Override
                            protected void onModifierFinished(IEntity pItem) {
                                super.onModifierFinished(pItem);
                                isAnimating = false;
                            }
                        }));
                // The speed x position uses attackButton's width, which equals speedButton's
                // width.
                speedButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2, height / 2.5f, height * 2));
                break;

            case 2:
                attackButton.registerEntityModifier(new MoveModifier(0.2f, width / 10f, -width, height / 5f, height / 5f));
                defenseButton.registerEntityModifier(new MoveModifier(0.2f, width / 2f + width / 40f, width * 2, height / 5f, height / 5f));
                speedButton.registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2, height / 2.5f, height / 2f - speedButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - attackButton.getWidth() / 2, width / 2f - attackButton.getWidth() / 2 + width / 40f, height / 2f - speedButton.getHeight() / 2, height / 2f - speedButton.getHeight() / 2),
                        new MoveModifier(0.5f, width / 2f - attackButton.getWidth() / 2 + width / 40f, width * 2, height / 2f - speedButton.getHeight() / 2, height / 2f - speedButton.getHeight() / 2) {
                            @Override
                            protected void onModifierFinished(IEntity pItem) {
                                super.onModifierFinished(pItem);
                                isAnimating = false;
                            }
                        }));
                break;

            default:
                break;
        }
        // The level-up button drops from height - height/4 to height*2 for every type.
        levelUpButton.registerEntityModifier(new MoveModifier(0.4f, width / 50f, width / 50f, height - height / 4f, height * 2));
    }

    /**
     * Costruisce lo skill tree a partire dal tipo
     *
     * @param type Tipo di skill tree
     */
    private void buildSkillTree(int type) {
        // The list must hold at least 20 skills, or get(i) throws. nodes must be empty on entry,
        // because positions and listeners are read with nodes.get(i) starting at index 0.
        List<Skill> tempList = SkillTree.getInstance(activity).getSkillTreeById(type);

        // The 20 nodes form six staggered rows of 4, 3, 4, 3, 4 and 2, each width/4 apart. Rows 2,
        // 4 and 6 shift right by half a node. Rows are 0.9 node heights apart, so they overlap
        // slightly. With width 800 and density 2 (node 150×180), row 1 x is 13.3, 213.3, 413.3,
        // 613.3 at y 960, and row 2 starts at x 88.3, y 798.
        for (int i = 0; i < 20; i++) {
            nodes.add(new SkillNode(0f, 0f, 75 * ScreenDimensions.getDensity(activity), 90 * ScreenDimensions.getDensity(activity), tempList.get(i)));

            if (i < 4) {
                nodes.get(i).setPosition(width / 60f + (width / 4f) * i, height - height / 4f);
            }

            // seconda fila
            if (i >= 4 && i < 7) {
                // Rows after the first read node 0's size. That size was set by setSize at the end
                // of the first iteration.
                nodes.get(i).setPosition(width / 60f + (width / 4f) * (i - 4) + nodes.get(0).getWidth() / 2, (height - height / 4f) - (nodes.get(0).getHeight() * .9f));
            }

            // terza fila
            if (i >= 7 && i < 11) {
                nodes.get(i).setPosition(width / 60f + (width / 4f) * (i - 7), (height - height / 4f) - (nodes.get(0).getHeight() * 2 * .9f));
            }

            // quarta fila
            if (i >= 11 && i < 14) {
                nodes.get(i).setPosition(width / 60f + (width / 4f) * (i - 11) + nodes.get(0).getWidth() / 2, (height - height / 4f) - (nodes.get(0).getHeight() * 3 * .9f));
            }

            // quinta fila
            if (i >= 14 && i < 18) {
                nodes.get(i).setPosition(width / 60f + (width / 4f) * (i - 14), (height - height / 4f) - (nodes.get(0).getHeight() * 4 * .9f));
            }

            // sesta fila
            if (i >= 18 && i < 20) {
                nodes.get(i).setPosition(width / 60f + (width / 4f) * (i - 18) + nodes.get(0).getWidth() / 2, (height - height / 4f) - (nodes.get(0).getHeight() * 5 * .9f));
            }
            nodes.get(i).setSize(75 * ScreenDimensions.getDensity(activity), 90 * ScreenDimensions.getDensity(activity));
            // The final local gives each anonymous listener its own skill to show.
            final Skill skill = nodes.get(i).getSkill();
            nodes.get(i).setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // Opening a box removes the node touch areas and locks the bars; the back key
                    // and discardSkillBox undo both.
                    showSkillBox(skill);
                    unsetNodeListeners();
                    bars.lock();
                }
            });

            // Green marks a bought skill and blue a selected one. The selected check runs second,
            // so blue wins when both hold.
            if (nodes.get(i).getSkill().isBought(Characters.getInstance().getCurrentVirus())) {
                nodes.get(i).setColor(0f, 1f, 0f, 1f);
            }
            if (nodes.get(i).getSkill().isSelected(Characters.getInstance().getCurrentVirus())) {
                nodes.get(i).setColor(0f, 0f, 1f, 1f);
            }
            registerTouchArea(nodes.get(i));

            attachChild(nodes.get(i));
            // Sorting after each node keeps the new node behind the z-0 buttons and boxes.
            nodes.get(i).setZIndex(-1);
            sortChildren();
        }
    }

    /**
     * Annulla i listeners
     */
    public void unsetNodeListeners() {
        // Only the touch areas are removed; click listeners stay, so setNodeListeners alone
        // restores interaction.
        for (SkillNode node : nodes){
            unregisterTouchArea(node);
        }
    }

    /**
     * setta i listeners
     */
    public void setNodeListeners(){
        for (SkillNode node : nodes){
            registerTouchArea(node);
        }
    }

    /**
     * Permette di unregistrare e fare dispose di tutti i componenti nei nodes dello skill
     */
    private void discardNodes() {
        // Detaching and clearing run on the update thread rather than inside the caller. The
        // runnable reads the nodes field itself when it runs.
        PixelInfectMain.getInstance().runOnUpdateThread( new Runnable()	{
            @Override
            public void run() {
                for (SkillNode node : nodes) {
                    node.setOnClickListener(null);
                    unregisterTouchArea(node);
                    node.detachChildren();
                    detachChild(node);
                }

                // Clearing is what lets the next buildSkillTree start from index 0.
                nodes.clear();
            }
        });
    }

    /**
     * Mostra la skill box della skill selezionata
     *
     * @param skill Skill da mostrare
     */
    private void showSkillBox(Skill skill) {
        // A new half-height box is built on each tap and slides from x -width to 0 at y height/4
        // over 0.5 s.
        skillBox = new SkillBox(this, skill, 0, 0, width, height / 2f);
        attachChild(skillBox);
        skillBox.registerEntityModifier(new MoveModifier(0.5f, -width, 0, height / 4f, height / 4f));
        isSkillBox = true;
    }

    /**
     * Dispose della skill box
     */
    private void discardSkillBox() {

        isSkillBox = false;
        // The closing box is kept, since a node tapped during the slide-out replaces the field.
        final SkillBox box = skillBox;
        PixelInfectMain.getInstance().runOnUpdateThread( new Runnable()
        {
            @Override
            public void run()	{
                // Teardown and bars.unlock wait until the 0.5 s slide-out has finished. The bars
                // stay locked if another box has been opened meanwhile.
                box.registerEntityModifier(new MoveModifier(0.5f, 0, -width, height / 4f, height / 4f) {
                    @Override
                    protected void onModifierFinished(IEntity pItem) {
                        super.onModifierFinished(pItem);
                        // The box's own listeners are removed before its children and the box
                        // itself are detached.
                        box.unsetListeners();
                        box.detachChildren();
                        detachChild(box);
                        if (!isSkillBox) {
                            bars.unlock();
                        }
                    }
                });
            }
        });
    }

    /**
     * Aggiorna il colore del nodo dello skill
     */
    public void updateNodeColor() {
        // Uses the same colour order as buildSkillTree, so blue overrides green.
        for (SkillNode node : nodes) {
            if (node.getSkill().isBought(Characters.getInstance().getCurrentVirus())) {
                node.setColor(0f, 1f, 0f, 1f);
            }
            if (node.getSkill().isSelected(Characters.getInstance().getCurrentVirus())) {
                node.setColor(0f, 0f, 1f, 1f);
            }
        }
    }

    /**
     * Per ritornare alla variabile bars di tipo Bars
     *
     * @return variabile
     */
    public Bars getBars() {
        return bars;
    }

    /**
     * Per ritornare alla variabile levelUpButton di tipo LevelUpButton
     *
     * @return variabile
     */
    public LevelUpButton getLevelUpButton() {
        return levelUpButton;
    }

    /**
     * Override del metodo udpate che permette di gestire gli observe
     *
     * @param observable Tipo di observable
     * @param data       Oggetto di observable
     */
    @Override
    public void update(Observable observable, Object data) {

        // Each notification must carry a non-null argument, since toString is called on it. The
        // three checks are separate ifs, each matching one message string.
        if (data.toString().equals("CHARACTER_CHANGED")) {
            // Gestire scena SkillBox e SkillNode
            if (isSkillScreen) {
                // Backs out only one level: it closes an open skill box, or otherwise leaves the
                // tree. While isAnimating is set it does nothing.
                onBackKeyPressed();
            }
			// Both level-up views refresh for every character change, whichever layer is open.
			levelUpButton.refresh();
			levelUpBox.refresh();
        }

        // While the bars are expanded, only the front layer loses its touch areas: nodes in a
        // skill tree, otherwise the four buttons.
        if (data.toString().equals("BARS_EXPANDED")) {
            if (isSkillScreen) {
                unsetNodeListeners();
            } else {
                unsetListeners();
            }
        }

        // Restores exactly the layer that BARS_EXPANDED disabled.
        if (data.toString().equals("BARS_RETRACTED")) {
            if (isSkillScreen) {
                setNodeListeners();
            } else {
                setListeners();
            }
        }

    }
}
