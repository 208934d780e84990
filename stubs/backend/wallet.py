# The stand-in for the app's backend servers (not the real backend): Explore's tag groups and the wallet.
"""Explore's tag groups (v16c/pitara_tag_2.php, also the post sheet's v16c/pitara_tag.php) and the wallet's
balance card and history (pitara/wallet_top.php, pitara/wallet_bottom.php), computed from the Store's tags and
wallet entries.

The referral figures are the feed's usage card's (feed.usage_row), so the feed and CreditPage tell the same.
"""
from server import route, as_id
from feed import rupees, stamp, usage_row

HISTORY_PAGE = 10                              # wallet entries per history page
REDEEM_MIN = 20                                # the least balance that can be redeemed
LOGIN_TEXT = 'Please login/signup to redeem'


def tag_groups(store, lang):
    """The tag groups with their tags in language `lang` (a tag without a `lang` list is in every language);
    a group's image and colour are its first tag's, its id its place among all groups."""
    out = []
    for i, (name, tags) in enumerate(store.tag_groups()):
        tags = [t for t in tags if lang in t.get('lang', [lang])]
        if tags:
            out.append({'id': str(i + 1), 'text': name, 'image': tags[0]['image'], 'bgcolor': tags[0]['bgcolor'],
                        'values': [{'id': str(t['id']), 'text': t['name']} for t in tags]})
    return out


@route('/v16c/pitara_tag_2.php')
@route('/v16c/pitara_tag.php')
def explore_tags(store, req):
    """lang (default "1"): Explore's tag groups (also the post sheet's)."""
    return tag_groups(store, req.arg('lang') or '1')


@route('/pitara/wallet_top.php')
def wallet_top(store, req):
    """user_id (-1 when logged out): balance, whether it can be redeemed (withdraw "1"/"0") with a text saying so,
    and the referral figures."""
    user = store.user(req.arg('user_id'))
    balance = store.balance(user['id']) if user else 0
    if not user:
        text = LOGIN_TEXT
    elif balance >= REDEEM_MIN:
        text = 'You can redeem <b>%s</b> to your Paytm wallet.' % rupees(balance)
    else:
        text = 'Earn <b>%s</b> more to redeem: the least you can redeem is %s.' % (rupees(REDEEM_MIN - balance),
                                                                                  rupees(REDEEM_MIN))
    usage = usage_row(store, user['id'] if user else None)
    return [{'wallet_amount': rupees(balance), 'withdraw': '1' if user and balance >= REDEEM_MIN else '0',
             'redeem_text': text, 'friend_referral': usage['friend_referral'], 'friend_earning': usage['friend_earning']}]


@route('/pitara/wallet_bottom.php')
def wallet_bottom(store, req):
    """user_id, version (page from 1): the user's wallet entries newest first, numbered from the oldest (1)."""
    user = store.user(req.arg('user_id'))
    entries = store.wallet_of(user['id']) if user else []
    start = ((as_id(req.arg('version')) or 1) - 1) * HISTORY_PAGE
    return [{'count': str(len(entries) - start - i), 'date': stamp(w['created']), 'description': w['description'],
             'amount': rupees(w['amount'])} for i, w in enumerate(entries[start:start + HISTORY_PAGE])]
