/*
 * Holds one item master record as plain fields filled through setters, and derives display data
 * from those fields. The derived data covers the localized name and commentary, icon and
 * background image keys or textures chosen by item type, and an aura colour parsed into RGB
 * floats. Several methods read item_type as an index into ItemType.values(), so they all depend on
 * that ordinal mapping. Weapon and armor data are looked up through their facades by this item's
 * id, so setId must run before getArmor, getWeapon or the icon methods give meaningful results.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.ItemWeaponType;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.item.ItemResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.language.LanguageManager;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.icon.IconTextureManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.regex.Pattern;

public class Item implements Entity {
    private static final long serialVersionUID = -3612001292520093324L;
    /**
     * Master id returned by getId; it is also the key passed to ItemArmorFacade and
     * ItemWeaponFacade lookups.
     */
    private long id;//マスタID

    /**
     * Read as an index into ItemType.values() after a cast to int; a value outside that array's
     * range makes the type switches throw ArrayIndexOutOfBoundsException.
     */
    private long item_type;//アイテムの種類
    /**
     * Text resource id, resolved by getNameRes and then read per language in getName.
     */
    private long name;//アイテム名称ID
    private long commentary;//アイテム説明文ID
    private int price;//購入(出品)価格
    private int tradable;//取引可否フラグ
    private int sell;//NPCへの売却価格
    private int rent;
    private int bind;
    private int destructible;
    private int stack;
    private int equip_level;//装備Ｌｖ
    private int quality;//品質
    /**
     * In getIconImageDef, icon / 9 gives the last two digits of a sheet resource id and icon % 9
     * gives the cell on that sheet; getIconImage passes the whole value, narrowed to int, instead.
     */
    private long icon;//アイコンの位置指定
    private int unique_flag;
    private int premium;
    private int inventory_use_flag;
    private int use_skill_flag;
    private long use_skill_id;
    private int use_skill_rank;
    private int validity_timer_type;
    private int validity_timer;
    private int event;
    /**
     * Zero means the item has no icon file: getIconImage returns a fixed interface texture, and
     * getIconImageDef skips building a resource id.
     */
    private long icon_file_id;//画像ファイルのマスタID
    private int sexality;//性別のフラグ
    private int premium_price;
    private long effect_id;
    private int compound_type;
    private int compound_conversion_cost;
    private int redraw_lot_rate;
    /**
     * Expected as "#RRGGBB"; any other form makes getAuraColor return null.
     */
    private String aura_color;//エフェクト色
    private int rarity;//レアリティ
    private int equip_level_min;
    private int enable_gp_exchange;
    private int set_pouch;
    private int disable_picture_book_flag;
    /**
     * Stored and returned as the same Date object, with no copy made by this class.
     */
    private Date validity_date;

    /**
     * matches() must cover the whole string, so "#fff", "FF8000" or "#FF8000 " with a trailing
     * space are all rejected.
     */
    private static final Pattern auraColorPattern = Pattern.compile("#[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]");

    /**
     * Scales a 0..255 channel to 0..1; for example 0x80 = 128 gives about 0.502.
     */
    private static final float kHexToFloat = 1.0f / 255.0f;

    @Override
    public long getId() {
        return id;
    }

    public long getItem_type() {
        return item_type;
    }

//CHECKSTYLE:OFF
    /////////////
    // 参照系コンポーネント

    private ItemResourceTextName getNameRes() {
        // Private lookup used by getName; the facade result may be null, and getName turns that
        // into "NO_NAME".
        return ItemResourceTextNameFacade.get().findById(name);
    }
//CHECKSTYLE:ON

    public ItemResourceTextMessage getCommentary() {
        // Each call queries the facade again, and toString calls this method as well.
        return ItemResourceTextMessageFacade.get().findById(commentary);
    }

    public int getPrice() {
        return price;
    }

    public int getTradable() {
        return tradable;
    }

    public int getSell() {
        return sell;
    }

    public int getBind() {
        return bind;
    }

    public int getDestructible() {
        return destructible;
    }

    public int getRent() {
        return rent;
    }

    public int getStack() {
        return stack;
    }

    public int getEquip_level() {
        return equip_level;
    }

    public int getQuality() {
        return quality;
    }

    public long getIcon() {
        return icon;
    }

    public String getIconImageDef() {
        String result = null;
        // The enum is chosen by ordinal, so reordering ItemType constants changes which branch
        // every stored item_type takes.
        switch (ItemType.values()[(int) getItem_type()]) {
        case WEAPON:
            // The weapon icon key is built from the archetype found by the weapon master's own id,
            // not by this item's id.
            ItemWeapon wpMst = ItemWeaponFacade.get().findByItemMaster(getId());
            ItemWeaponType archtype = CodeMagician.get().getItemWeaponType(wpMst.getId());
            // With no archetype, the generic empty-equipment key is used instead of a weapon sheet
            // key.
            if (archtype == null) {
                result = "InterfaceBase.IMG_ID_IBT_EQUIP_NON";
            } else {
                result = "Equip01.IMG_ID_WEAPON" + archtype.getIcon();
            }
            // итем - броня
            break;
        case ARMOR:
            ItemArmor arMst = ItemArmorFacade.get().findByItemMaster(getId());
            // The armor's equip slot value indexes EquipSlot.values(), and that slot's icon id is
            // appended to the equipment key.
            EquipSlot slot = EquipSlot.values()[arMst.getEquip_slot()];
            result = "Equip01.IMG_ID_EQUIP" + slot.getIconId();
            break;
        case CONSUME:
        case EVENTITEM:
        case SETITEM:
        case LIFECERTIFICATE:
//CHECKSTYLE:OFF
            if (icon_file_id > 0) {
                // Worked case: icon_file_id = 1000 and icon = 20 give idLower2Digits = 2, written
                // as "02", and iconIndex = 2. resourceId becomes 10003502, and the key ends in
                // IMG_ID_ITEM02.
                int iconMax = 9;
                long idTop12Digits = icon_file_id; // 12 старших разрядов айдишника
                long idHigher2Digits = 35; // следующие за ними 2 разряда
                long idLower2Digits = icon / iconMax; // следующие за ними 2 разряда
                String strLower2Digits;
                // Pads only to two digits; an icon of 900 or more gives three digits here and
                // lengthens the concatenated id.
                if (idLower2Digits < 10) {
                    strLower2Digits = "0" + idLower2Digits;
                } else {
                    strLower2Digits = "" + idLower2Digits;
                }
                // The parts are joined as decimal text and then parsed, so resourceId is the
                // digits of icon_file_id followed by the fixed two digits and then the padded
                // quotient.
                long resourceId =
                        Long.parseLong(  "" + idTop12Digits
                                + "" + idHigher2Digits
                                + strLower2Digits
                                );
                // For a non-negative icon this is 0..8, so the key always has the single-digit
                // form IMG_ID_ITEM0n.
                long iconIndex = icon % iconMax;

                // Compares against the 21 sheet resources ITEM_ICONS00 through ITEM_ICONS20; the
                // first match picks the ConsumeItemIcon prefix with the same two-digit suffix.
                if (UITextureManager.TextureResources.ITEM_ICONS00.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon00.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS01.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon01.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS02.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon02.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS03.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon03.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS04.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon04.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS05.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon05.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS06.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon06.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS07.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon07.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS08.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon08.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS09.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon09.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS10.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon10.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS11.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon11.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS12.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon12.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS13.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon13.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS14.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon14.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS15.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon15.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS16.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon16.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS17.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon17.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS18.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon18.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS19.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon19.IMG_ID_ITEM0" + iconIndex;
                } else if (UITextureManager.TextureResources.ITEM_ICONS20.getResourceCode() == resourceId) {
                    result = "ConsumeItemIcon20.IMG_ID_ITEM0" + iconIndex;
                } else {
                    // With no matching sheet, result stays null and the computed id is logged, so
                    // the fallback below applies.
                    if (LogUtil.isEnable()) LogUtil.loge(Item.class.getSimpleName(), "error: unknown id/resourceId=" + resourceId);
                }
            }
//CHECKSTYLE:ON
            if (result != null) {
                break;
            }
            // Logs the file id and name id, then falls back to a fixed item icon key so callers
            // still receive a non-null key.
            if (LogUtil.isEnable()) LogUtil.loge(Item.class.getSimpleName(), "error: unknown id/icon_file_id=" + icon_file_id + "/name=" + name);
            // если мы не определили ресурс иконки выше, то будет выведена
            // плохая иконка
            result = "Item01.IMG_ID_ITEM01";
            break;
        default:
            // Covers every type not listed above, including MAGATAMA, which is handled explicitly
            // only in the background methods.
            if (LogUtil.isEnable()) LogUtil.loge("UserItem", "Possible BAD DATA in database: found unsupported item_type=" + getItem_type());
            result = "Equip01.IMG_ID_WEAPON01";
            break;
        }
        return result;
    }

    public TextureUsageInf getIconImage() {
        // Uses getIcon_file_id rather than the field directly; a zero file id never reaches
        // IconTextureManager.
        if (getIcon_file_id() == 0)
            return TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05);

        // Passes the full icon value as the index, without the /9 and %9 split used by
        // getIconImageDef.
        return IconTextureManager.get().getTexture(getIcon_file_id(), (int) getIcon());
    }

    public String getIconBgImageDef() {
        String result = null;
        // Returns key strings for the same decisions getIconBgImage makes with textures; change
        // both methods together.
        switch (ItemType.values()[(int) getItem_type()]) {
        case WEAPON:
            result = "InterfaceBase.IMG_ID_IBT_WEAPON";
            break;
        case ARMOR:
            ItemArmor arMst = ItemArmorFacade.get().findByItemMaster(getId());
            if (arMst != null) {
                // equip_flag 1 means accessory, 2 means goods, and any other value means wear.
                if (arMst.getEquip_flag() == 1) {
                    result = "InterfaceBase.IMG_ID_IBT_ACCESSORY";
                } else if (arMst.getEquip_flag() == 2) {
                    result = "InterfaceBase.IMG_ID_IBT_GOODS";
                } else result = "InterfaceBase.IMG_ID_IBT_WEAR";
                // This break sits inside the null check; a missing armor record falls through into
                // the consumable cases and gets the item background, not the equipment one.
                break;
            } // если не определили тип брони, то будет подстановка ниже:
        case CONSUME:
        case EVENTITEM:
        case SETITEM:
        case LIFECERTIFICATE:
        case MAGATAMA:
            result = "InterfaceBase.IMG_ID_IBT_ITEM_NON";
            break;
        default:
            result = "InterfaceBase.IMG_ID_IBT_EQUIP_NON";
            break;
        }
        return result;
    }

    public TextureUsageInf getIconBgImage() {
        TextureUsageInf result = null;
        // Same decision table as getIconBgImageDef, including the ARMOR fall-through when the
        // armor record is missing.
        switch (ItemType.values()[(int) getItem_type()]) {
        case WEAPON:
            result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_WEAPON);
            break;
        case ARMOR:
            // Queries the armor facade on every call; nothing is cached on the item.
            ItemArmor arMst = ItemArmorFacade.get().findByItemMaster(getId());
            if (arMst != null) {
                if (arMst.getEquip_flag() == 1) {
                    result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_ACCESSORY);
                } else if (arMst.getEquip_flag() == 2) {
                    result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_GOODS);
                } else result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_WEAR);
                break;
            } // если не определили тип брони, то будет подстановка ниже:
        case CONSUME:
        case EVENTITEM:
        case SETITEM:
        case LIFECERTIFICATE:
        case MAGATAMA:
            result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_ITEM_NON);
            break;
        default:
            result = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON);
            break;
        }
        return result;
    }

    /**
     * Only the consumable group gets the item touch background; WEAPON, ARMOR and every other
     * type, MAGATAMA included, get the equipment touch background.
     */
    public String getDragIconBgImageDef() {
        String result = null;
        switch (ItemType.values()[(int) getItem_type()]) {
        case WEAPON:
            result = "InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH";
            break;
        case ARMOR:
            result = "InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH";
            break;
        case CONSUME:
        case EVENTITEM:
        case SETITEM:
        case LIFECERTIFICATE:
            result = "InterfaceBase.IMG_ID_IBT_ITEM_TOUCH";
            break;
        default:
            result = "InterfaceBase.IMG_ID_IBT_EQUIP_TOUCH";
            break;
        }
        return result;
    }

    public int getUnique_flag() {
        return unique_flag;
    }

    public int getPremium() {
        return premium;
    }

    public int getEvent() {
        return event;
    }

    public int getUse_skill_flag() {
        return use_skill_flag;
    }

    public long getUse_skill_id() {
        return use_skill_id;
    }

    public int getUse_skill_rank() {
        return use_skill_rank;
    }

    public int getValidity_timer_type() {
        return validity_timer_type;
    }

    public int getValidity_timer() {
        return validity_timer;
    }



    // Setters
    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Must hold a valid ItemType ordinal before any icon or background method is called.
     */
    public void setItem_type(long item_type) {
        this.item_type = item_type;
    }

    public void setName(long name) {
        this.name = name;
    }

    public void setCommentary(long commentary) {
        this.commentary = commentary;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTradable(int tradable) {
        this.tradable = tradable;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public void setDestructible(int destructible) {
        this.destructible = destructible;
    }

    public void setRent(int rent) {
        this.rent = rent;
    }

    public void setStack(int stack) {
        this.stack = stack;
    }

    public void setEquip_level(int equip_level) {
        this.equip_level = equip_level;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Used both for sheet selection and as a texture index, so changing its encoding affects
     * getIconImageDef and getIconImage together.
     */
    public void setIcon(long icon) {
        this.icon = icon;
    }

    public void setUnique_flag(int unique_flag) {
        this.unique_flag = unique_flag;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setUse_skill_flag(int use_skill_flag) {
        this.use_skill_flag = use_skill_flag;
    }

    public void setUse_skill_id(long use_skill_id) {
        this.use_skill_id = use_skill_id;
    }

    public void setUse_skill_rank(int use_skill_rank) {
        this.use_skill_rank = use_skill_rank;
    }

    public void setValidity_timer_type(int validity_timer_type) {
        this.validity_timer_type = validity_timer_type;
    }

    public void setValidity_timer(int validity_timer) {
        this.validity_timer = validity_timer;
    }

    /**
     * Zero switches both icon methods to their fallback textures or keys.
     */
    public void setIcon_file_id(long icon_file_id) {
        this.icon_file_id = icon_file_id;
    }

    public long getIcon_file_id() {
        return this.icon_file_id;
    }

    /**
     * Извлекает сущность ItemArmor, соответствующую данному предмету
     * @return сущность или null, если она не найдена
     */
    public ItemArmor getArmor() {
        // Returns whatever the facade finds for this item's id; non-armor items are expected to
        // get null.
        return ItemArmorFacade.get().findByItemMaster(getId());
    }

    /**
     * Извлекает сущность ItemWeapon, соответствующую данному предмету
     * @return сущность или null, если она не найдена
     */
    public ItemWeapon getWeapon() {
        // Same lookup pattern as getArmor, through the weapon facade.
        return ItemWeaponFacade.get().findByItemMaster(getId());
    }

    /**
     * Возвращает название предмета на текущем языке
     * @return название предмета, "NO_NAME" если ресурс названия не найден, "ERROR" при ошибке
     */
    public String getName() {
        String result;
        // The label of the current language is read on every call, so the returned name follows
        // language switches without reloading the item.
        String language = LanguageManager.get().getCurrentLanguage().getLabel();
        ItemResourceTextName name = getNameRes();
        if (null == name) {
            result = "NO_NAME";
        } else {
            try {
                // Builds the getter name from the label; for a label L, the no-argument method
                // getL on the name resource is called reflectively.
                result = (String) name.getClass().getMethod("get" + language).invoke(name);
            }
            catch (SecurityException e) {
                e.printStackTrace();
                result = "ERROR";
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
                result = "ERROR";
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                result = "ERROR";
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
                result = "ERROR";
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
                result = "ERROR";
            }
        }
        return result;
    }

    public void setSexality(int sexality) {
        this.sexality = sexality;
    }

    /**
     * @return the sexality
     */
    public int getSexality() {
        return this.sexality;
    }

    public int getPremium_price() {
        return premium_price;
    }

    public void setPremium_price(int premium_price) {
        this.premium_price = premium_price;
    }

    /**
     * @return the effectId
     */
    public long getEffect_id() {
        return this.effect_id;
    }

    /**
     * @param effectId the effectId to set
     */
    public void setEffect_id(long effectId) {
        this.effect_id = effectId;
    }

    /**
     * @return the setPouch
     */
    public int getSet_pouch() {
        return this.set_pouch;
    }

    /**
     * @param setPouch the setPouch to set
     */
    public void setSet_pouch(int setPouch) {
        this.set_pouch = setPouch;
    }

    @Override
    public String toString() {
        // Builds its text through getName and getCommentary, so each call performs facade lookups
        // and reflection. It also leaves out fields such as premium_price, aura_color and rarity.
        return "Item id=" + getId()
                + ",item_type=" + getItem_type()
                + ",name=" + getName()
                + ",commentary=" + getCommentary()
                + ",tradable=" + getTradable()
                + ",sell=" + getSell()
                + ",rent=" + getRent()
                + ",bind=" + getBind()
                + ",destructible=" + getDestructible()
                + ",unique_flag=" + getUnique_flag()
                + ",stack=" + getStack()
                + ",price=" + getPrice()
                + ",equip_level=" + getEquip_level()
                + ",sexality=" + getSexality()
                + ",quality=" + getQuality()
                + ",premium=" + getPremium()
                + ",event=" + getEvent()
                + ",icon_file_id=" + getIcon_file_id()
                + ",icon=" + getIcon()
                + ",use_skill_flag=" + getUse_skill_flag()
                + ",use_skill_id=" + getUse_skill_id()
                + ",use_skill_rank=" + getUse_skill_rank()
                + ",validity_timer_type=" + getValidity_timer_type()
                + ",validity_timer=" + getValidity_timer()
                + ",set_pouch=" + getSet_pouch()
                ;
    }

    /* (non-Javadoc)
     * @see com.veldevo.deathland.entity.entity.Entity#getSerialVersionUID()
     */
    @Override
    public long getSerialVersionUID() {
        // Exposes the class constant through the Entity interface, so callers can read it without
        // reflection.
        return serialVersionUID;
    }

    /**
     * @return the redrawLotRate
     */
    public int getRedraw_lot_rate() {
        return redraw_lot_rate;
    }

    /**
     * @param redrawLotRate the redrawLotRate to set
     */
    public void setRedraw_lot_rate(int redrawLotRate) {
        this.redraw_lot_rate = redrawLotRate;
    }

    /**
     * @return the aura_color
     */
    public String getAura_color() {
        return aura_color;
    }

    /**
     * @param auraColor the aura_color to set
     */
    public void setAura_color(String auraColor) {
        this.aura_color = auraColor;
    }

    /**
     * Разбирает цвет ауры предмета в формате #RRGGBB
     * @return компоненты RGB в диапазоне 0..1 или null, если цвет не задан или имеет неверный формат
     */
    public float[] getAuraColor() {
        float[] result = null;
        // The null and empty checks run before the regex; the regex alone also rejects an empty
        // string.
        if (null != aura_color && !aura_color.isEmpty() && auraColorPattern.matcher(aura_color).matches()) {
            result = new float[3];
            // Characters 1..2, 3..4 and 5..6 are parsed as base-16 channels; for example "#FF8000"
            // gives about {1.0, 0.502, 0.0}.
            result[0] = Integer.parseInt(aura_color.substring(1, 3), 16) * kHexToFloat;
            result[1] = Integer.parseInt(aura_color.substring(3, 5), 16) * kHexToFloat;
            result[2] = Integer.parseInt(aura_color.substring(5, 7), 16) * kHexToFloat;
        }
        return result;
    }

    /**
     * @return the inventoryUseFlag
     */
    public int getInventory_use_flag() {
        // Returned exactly as stored; this class never reads it itself.
        return inventory_use_flag;
    }

    /**
     * @param inventoryUseFlag the inventoryUseFlag to set
     */
    public void setInventory_use_flag(int inventoryUseFlag) {
        this.inventory_use_flag = inventoryUseFlag;
    }

    /**
     * @return the rarity
     */
    public int getRarity() {
        return rarity;
    }

    /**
     * @param rarity the rarity to set
     */
    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    /**
     * @return the equip_levelMin
     */
    public int getEquip_level_min() {
        return equip_level_min;
    }

    /**
     * @param equipLevelMin the equip_levelMin to set
     */
    public void setEquip_level_min(int equipLevelMin) {
        // Stored separately from equip_level; neither value is checked against the other here.
        this.equip_level_min = equipLevelMin;
    }

    /**
     * @return the compoundType
     */
    public int getCompound_type() {
        return compound_type;
    }

    /**
     * @param compoundType the compoundType to set
     */
    public void setCompound_type(int compoundType) {
        this.compound_type = compoundType;
    }

    /**
     * @return the compoundConversionCost
     */
    public int getCompound_conversion_cost() {
        return compound_conversion_cost;
    }

    /**
     * @param compoundConversionCost the compoundConversionCost to set
     */
    public void setCompound_conversion_cost(int compoundConversionCost) {
        // Stored as given, with no range check in this class.
        this.compound_conversion_cost = compoundConversionCost;
    }

    /**
     * @return the enableGpExchange
     */
    public int getEnable_gp_exchange() {
        return enable_gp_exchange;
    }

    /**
     * @param enableGpExchange the enableGpExchange to set
     */
    public void setEnable_gp_exchange(int enableGpExchange) {
        // Plain int flag; this class never reads it itself.
        this.enable_gp_exchange = enableGpExchange;
    }

    /**
     * @return the disablePictureBookFlag
     */
    public int getDisable_picture_book_flag() {
        return disable_picture_book_flag;
    }

    /**
     * @param disablePictureBookFlag the disablePictureBookFlag to set
     */
    public void setDisable_picture_book_flag(int disablePictureBookFlag) {
        // Plain int flag, stored as given.
        this.disable_picture_book_flag = disablePictureBookFlag;
    }

    /**
     * @return the validity_date
     */
    public Date getValidity_date() {
        return validity_date;
    }

    /**
     * @param validityDate the validity_date to set
     */
    public void setValidity_date(Date validityDate) {
        // Keeps the caller's Date object, so later changes to that object show through
        // getValidity_date.
        this.validity_date = validityDate;
    }
}
